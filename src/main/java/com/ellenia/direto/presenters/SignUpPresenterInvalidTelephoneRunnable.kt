/*
 * Runnable that sets the invalid-telephone text from the presenter's app as the view's telephone
 * error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterInvalidTelephoneRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setTelephoneError(presenter.app.getString(R.string.invalid_telephone))
    }
}
