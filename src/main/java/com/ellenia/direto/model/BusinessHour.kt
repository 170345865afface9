package com.ellenia.direto.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One weekday of a store's opening hours with its shifts. The highlighted day is today.
 */
class BusinessHour(
        private val isOpen: Boolean? = null,
        val weekday: String? = null,
        val shifts: List<BusinessHourShift> = emptyList(),
        val isHighlighted: Boolean = false) : JsonParcelable() {

    /**
     * Whether the store is open on this day right now.
     */
    fun isOpen() = isOpen

    fun shifts() = shifts

    fun hasSecondShift() = shifts.size > 1

    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(BusinessHour::class.java)

        /**
         * When the store opens next: "HH:mm" for a shift still to come today, "weekday HH:mm" for a
         * later day, or "" when no highlighted day or no shift is known.
         */
        @JvmStatic
        fun getNextOpeningText(hours: List<BusinessHour>?): String {
            val days = hours ?: return ""
            val today = days.indexOfFirst { it.isHighlighted }
            if (today < 0) return ""
            // Seconds are kept so the time matches the shifts' "HH:mm:ss" form, and text
            // comparison orders them, e.g. "18:00:00" > "17:59:30".
            val now = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
            days[today].shifts.firstOrNull { it.start > now }?.let { return it.start.take(5) }
            // Walks the other days in list order and wraps round, e.g. with 7 days and today at 5
            // it checks 6, 0, 1, 2, 3, 4.
            for (i in 1 until days.size) {
                val day = days[(today + i) % days.size]
                // A day with no shifts is skipped; a null weekday leaves just the time.
                day.shifts.firstOrNull()?.let { return listOfNotNull(day.weekday, it.start.take(5)).joinToString(" ") }
            }
            return ""
        }
    }
}
