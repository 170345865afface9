/*
 * Runnable that shows the generic error text from the presenter's app as a toast on the
 * presenter's view.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterResetPasswordErrorRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view

        view!!.showToast(presenter.app.getString(R.string.generic_error))
    }
}
