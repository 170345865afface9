package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Closes the "choose your schedule" dialog without scheduling.
 */
object CancelScheduleListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // This only dismisses, so no schedule is set and the order keeps its previous timing.
        dialog.dismiss()
    }
}
