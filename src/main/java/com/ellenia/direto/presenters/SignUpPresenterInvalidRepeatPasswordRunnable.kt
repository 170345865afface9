/*
 * Runnable that sets the invalid-repeat-password text from the presenter's app as the view's
 * repeat-password error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterInvalidRepeatPasswordRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setRepeatPasswordError(presenter.app.getString(R.string.invalid_repeat_password))
    }
}
