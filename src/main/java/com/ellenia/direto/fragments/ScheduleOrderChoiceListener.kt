package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Asked to order now or schedule, the user picks another date and time.
 */
class ScheduleOrderChoiceListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog closes and the schedule picker opens; this listener leaves the cart's current
        // time as it is.
        dialog.dismiss()
        fragment.openScheduleOrder()
    }
}
