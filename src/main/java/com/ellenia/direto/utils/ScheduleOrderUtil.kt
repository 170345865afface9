package com.ellenia.direto.utils

import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.fragments.ScheduleOrderFragment
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface

/**
 * Lets the user pick a date and time for the order: the picker runs as a child of the fragment,
 * which gets the choice through [OrderSchedulerFragmentInterface.onScheduleSelected].
 */
class ScheduleOrderUtil<F>(private val fragment: F) where F : BaseFragment, F : OrderSchedulerFragmentInterface {

    /**
     * Loads the days the store takes orders for, then shows the date picker.
     */
    fun show() {
        val manager = fragment.childFragmentManager
        var scheduleFragment = manager.findFragmentByTag(TAG) as ScheduleOrderFragment?
        if (scheduleFragment == null) {
            scheduleFragment = ScheduleOrderFragment()
            manager.beginTransaction().add(scheduleFragment, TAG).commitNow()
        }
        scheduleFragment.loadAvailableDays()
    }

    companion object {
        private const val TAG = "schedule_order"
    }
}
