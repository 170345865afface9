/*
 * Runnable that sets the invalid-birthday text from the presenter's app as the view's birthday
 * error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterInvalidBirthdayRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setBirthdayError(presenter.app.getString(R.string.invalid_birthday))
    }
}
