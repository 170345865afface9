package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

/**
 * Shows the generic error string on the view.
 */
internal class FinishOrderErrorRunnable(
        private val parent: FinishOrderResponseCallback) : Runnable {

    override fun run() {
        parent.presenter.view
                .showError(parent.presenter.app.getString(R.string.generic_error))
    }

}
