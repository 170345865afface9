/*
 * Runnable that shows the generic error message on the street presenter's view and then hides its
 * loading indicator.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class DeliveryAvailabilityErrorAction (private val presenter: MyStreetPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.context.getString(R.string.generic_error))
        presenter.view.hideLoading()
    }
}
