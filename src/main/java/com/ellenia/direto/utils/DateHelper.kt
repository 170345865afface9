package com.ellenia.direto.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the screens show them (dd/MM/yyyy, HH:mm) and as the server takes them (yyyy-MM-dd).
 */
object DateHelper {
    private const val DISPLAY_DATE = "dd/MM/yyyy"
    private const val SERVER_DATE = "yyyy-MM-dd"

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe. A null time formats
     * as the epoch instant, in the default time zone.
     */
    private fun format(pattern: String, time: Long?) = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time ?: 0L))

    @JvmStatic
    fun formatDate(time: Long): String = format(DISPLAY_DATE, time)

    @JvmStatic
    fun formatDate(context: Context?, date: Date): String = format(DISPLAY_DATE, date.time)

    @JvmStatic
    fun formatTime(context: Context?, time: Long?): String = format("HH:mm", time)

    @JvmStatic
    fun formatDateTime(context: Context?, time: Long?): String = format("$DISPLAY_DATE HH:mm", time)

    /**
     * The chosen time of a scheduled order, e.g. "24/12/2026 19:30".
     */
    @JvmStatic
    fun formatSchedule(context: Context?, time: Long?): String = formatDateTime(context, time)

    @JvmStatic
    fun formatCalendar(calendar: Calendar): String = format(DISPLAY_DATE, calendar.timeInMillis)

    /**
     * The name the server gives the day of the week (Calendar.SUNDAY to Calendar.SATURDAY).
     */
    @JvmStatic
    fun weekdayName(dayOfWeek: Int): String = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday")[dayOfWeek - 1]

    /**
     * A server date (yyyy-MM-dd) as shown (dd/MM/yyyy); text that isn't one comes back as it is.
     */
    @JvmStatic
    fun toDisplayDate(serverDate: String?): String = convert(serverDate, SERVER_DATE, DISPLAY_DATE)

    /**
     * A typed date (dd/MM/yyyy) as the server takes it (yyyy-MM-dd); text that isn't one comes
     * back as it is.
     */
    @JvmStatic
    fun toServerDate(displayDate: String?): String = convert(displayDate, DISPLAY_DATE, SERVER_DATE)

    /**
     * Parsing is not lenient, so an impossible day such as 31/02 is rejected and the text returned
     * unchanged. Locale.US keeps the digits ASCII. Null comes back as "".
     */
    private fun convert(text: String?, from: String, to: String): String = try {
        SimpleDateFormat(to, Locale.US).format(SimpleDateFormat(from, Locale.US).apply { isLenient = false }.parse(text ?: "")!!)
    } catch (e: java.text.ParseException) {
        text ?: ""
    }
}
