/*
 * Runnable that sets the invalid-name text from the presenter's app as the view's name error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterInvalidNameRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setNameError(presenter.app.getString(R.string.invalid_name))
    }
}
