/*
 * Shows the generic network-error message on the street screen's view and then hides its loading
 * indicator.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class AutocompleteNetworkErrorAction(private val presenter: MyStreetPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.context.getString(R.string.generic_network_error))
        presenter.view.hideLoading()
    }
}
