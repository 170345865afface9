/*
 * Runnable that, when run, shows the localized generic error message on the
 * PaymentMethodsPresenter's view, used when a failed order response carries no message.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class GenericErrorRunnable(private val presenter: PaymentMethodsPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.generic_error))
    }
}
