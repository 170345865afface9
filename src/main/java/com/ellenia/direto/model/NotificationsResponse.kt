package com.ellenia.direto.model

import com.ellenia.direto.model.entity.Notification

/**
 * The store's notifications for the user.
 */
class NotificationsResponse(val notificationsList: NotificationsList? = null) {

    /**
     * Both this and notifications may be null, so check each before reading.
     */
    class NotificationsList(val notifications: List<Notification>? = null)
}
