package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * The user will come back when the store opens: the closed-store dialog just closes.
 */
object ComeBackLaterListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // This only dismisses and leaves the order unchanged.
        dialog.dismiss()
    }
}
