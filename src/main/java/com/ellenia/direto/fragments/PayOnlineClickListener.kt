/*
 * Closes the payment choice dialog, records preference 1 on the review fragment, then runs the
 * fragment's login check, setting the preference before the check runs.
 */
package com.ellenia.direto.fragments

import android.support.v7.app.AlertDialog
import android.view.View

/**
 * Chooses to pay online (payment preference 1).
 */
class PayOnlineClickListener(private val fragment: ReviewOrderFragment, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        fragment.mPaymentPreference = 1
        fragment.checkLoginBeforePayment()
    }
}
