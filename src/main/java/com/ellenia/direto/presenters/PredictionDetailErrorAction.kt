/*
 * Runnable for a failed prediction detail request: shows the generic error on the presenter's view
 * and hides loading.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class PredictionDetailErrorAction (private val presenter: MyStreetPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.context.getString(R.string.generic_error))
        presenter.view.hideLoading()
    }
}
