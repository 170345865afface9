/*
 * Runnable that sets the invalid-email text from the presenter's app as the view's email error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterInvalidEmailRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setEmailError(presenter.app.getString(R.string.invalid_email))
    }
}
