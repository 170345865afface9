/*
 * Hosts the notifications fragment, added once by the base activity; a recreated activity gets it
 * back instead of a new one.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.NotificationsFragment

/**
 * The store's notifications.
 */
class NotificationsActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = NotificationsFragment()
}
