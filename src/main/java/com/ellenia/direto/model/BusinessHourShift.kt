package com.ellenia.direto.model

/**
 * One opening period of a day; start and end are "HH:mm:ss".
 */
class BusinessHourShift(
        private val isOpen: Boolean? = null,
        val start: String = "",
        val end: String = "") {

    /**
     * Whether this shift is running now.
     */
    fun isOpen() = isOpen

    /**
     * Unlike end_pretty, this keeps the seconds, and BusinessHour compares it as text.
     */
    fun start() = start

    /**
     * The end without seconds, e.g. "23:00" for "23:00:00".
     */
    fun end_pretty() = end.take(5)
}
