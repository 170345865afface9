package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * The store takes scheduled orders only: the user goes on to pick the date and time.
 */
class OkScheduleListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog closes before the schedule picker opens, so it does not stay behind it.
        dialog.dismiss()
        fragment.openScheduleOrder()
    }
}
