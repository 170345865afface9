/*
 * Shows the generic error snackbar when updatePrice fails, leaving the total shown before
 * unchanged.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class ItemOptionsPresenterUpdatePriceErrorRunnable(private val presenter: ItemOptionsPresenter) : Runnable {

    override fun run() {
        presenter.view.showSnackbar(presenter.app.getString(R.string.generic_error))
    }
}
