package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Declines the changed delivery fee: the dialog closes and the user stays on the review.
 */
object CancelPaymentListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // This only dismisses, so the order and its fee stay exactly as they were before the
        // dialog.
        dialog.dismiss()
    }
}
