/*
 * Runnable that puts a duplicate-email error on the presenter view's email field and shows the
 * reset-password-by-email button.
 */
package com.ellenia.direto.presenters

import android.view.View
import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterDuplicateEmailRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view

        view!!.mEmailWrapper!!.error = view.getString(R.string.duplicate_email)
        view.mResetPasswordWithEmailBtn!!.visibility = View.VISIBLE
    }
}
