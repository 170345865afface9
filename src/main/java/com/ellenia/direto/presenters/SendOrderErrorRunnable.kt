/*
 * Runnable that shows the localized generic error message on the PaymentMethodsPresenter's view,
 * run after loading is hidden when submitting the order errors.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SendOrderErrorRunnable(private val presenter: PaymentMethodsPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.generic_error))
    }
}
