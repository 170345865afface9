package com.ellenia.direto.interfaces

import java.util.Calendar

/**
 * A screen that lets the user schedule the order; the schedule picker (its child) tells it the
 * date and time chosen.
 */
interface OrderSchedulerFragmentInterface {
    /**
     * calendar carries both the chosen date and the chosen time.
     */
    fun onScheduleSelected(calendar: Calendar)
}
