/*
 * Closes the payment choice dialog, records preference 2 on the review fragment, then runs the
 * fragment's login check; the preference is set before that check runs.
 */
package com.ellenia.direto.fragments

import android.support.v7.app.AlertDialog
import android.view.View

/**
 * Chooses to pay on delivery (payment preference 2).
 */
class PayOfflineClickListener(private val fragment: ReviewOrderFragment, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        fragment.mPaymentPreference = 2
        fragment.checkLoginBeforePayment()
    }
}
