/*
 * When run, shows the generic error message on the AddressSecondStepPresenter's view, with the
 * text read through its app.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class AddressSecondStepGenericErrorRunnable constructor(private val presenter: AddressSecondStepPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.generic_error))
    }
}
