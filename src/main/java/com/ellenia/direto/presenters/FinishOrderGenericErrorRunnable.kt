/*
 * Shows the presenter's generic error string on its view when run, and LoadUserCardsSubscriber
 * posts it through runOnView.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class FinishOrderGenericErrorRunnable(
        private val presenter: OnlinePaymentPresenter) : Runnable {

    override fun run() {
        presenter.view
                .showError(presenter.app.getString(R.string.generic_error))
    }

}
