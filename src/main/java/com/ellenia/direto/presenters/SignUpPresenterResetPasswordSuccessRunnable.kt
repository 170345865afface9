/*
 * Runnable that reports a sent password recovery in a dialog built on the view's activity. The
 * dialog's positive button hands the click to the shared SignUpFragmentFinishResetPasswordListener
 * instance.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.SignUpFragmentFinishResetPasswordListener

internal class SignUpPresenterResetPasswordSuccessRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view

        // Cancelable dialog telling the user the password recovery was sent
        AlertDialog.Builder(view!!.requireActivity())
                .setMessage(R.string.recover_password_success)
                .setPositiveButton(R.string.ok, SignUpFragmentFinishResetPasswordListener.instance)
                .setCancelable(true)
                .show()
    }
}
