package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.interfaces.PaymentFragmentInterface

/**
 * Same as FinishOrderErrorRunnable but takes the presenter directly instead of a callback.
 */
internal class FinishOrderGenericErrorRunnable(
        private val presenter: OnlinePaymentPresenter) : Runnable {

    override fun run() {
        (presenter.view as PaymentFragmentInterface)
                .showError(presenter.app.getString(R.string.generic_error))
    }

}
