/*
 * Shows the generic network error snackbar on the subscriber's view, taking the text from the
 * presenter's app context.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class ShowGenericNetworkErrorRunnable(val subscriber: CheckAddressAndGoToPaymentsSubscriber) : Runnable {
    override fun run() {
        val view = subscriber.outer.presenter.mView
        view.showSnackbar(subscriber.outer.presenter.app.getString(R.string.generic_network_error))
    }
}
