package com.ellenia.direto.model

import java.util.Date

/**
 * A day on which an order can be scheduled, with its free times as "HH:mm".
 */
class AvailableDay(private val date: Date = Date(), private val times: List<String>? = null) {

    fun date() = date

    /**
     * Null when no times were given for the day.
     */
    fun times() = times
}
