/*
 * Runnable that sets the short-password text from the presenter's app as the view's password
 * error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterShortPasswordRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setPasswordError(presenter.app.getString(R.string.short_password))
    }
}
