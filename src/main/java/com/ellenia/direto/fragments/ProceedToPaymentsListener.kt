package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * The user accepts the changed delivery fee and goes on to pay.
 */
class ProceedToPaymentsListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog closes before the payment methods screen opens.
        dialog.dismiss()
        fragment.openPaymentMethods()
    }
}
