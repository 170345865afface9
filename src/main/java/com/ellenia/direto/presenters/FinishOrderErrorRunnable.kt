package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.interfaces.PaymentFragmentInterface

/**
 * Shows the generic error string on the view, which must implement PaymentFragmentInterface or the
 * cast throws.
 */
internal class FinishOrderErrorRunnable(
        private val parent: FinishOrderResponseCallback) : Runnable {

    override fun run() {
        (parent.presenter.view as PaymentFragmentInterface)
                .showError(parent.presenter.app.getString(R.string.generic_error))
    }

}
