package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * The store is closed: the user schedules the order instead of coming back later.
 */
class ComeBackScheduleOrderListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The closed-store dialog is closed before the schedule opens, so the two are never on
        // screen together.
        dialog.dismiss()
        fragment.openScheduleOrder()
    }
}
