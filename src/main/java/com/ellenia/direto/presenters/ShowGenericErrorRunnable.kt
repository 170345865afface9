/*
 * Shows the generic error snackbar on the subscriber's view, taking the text from the presenter's
 * app context.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class ShowGenericErrorRunnable(val subscriber: CheckAddressAndGoToPaymentsSubscriber) : Runnable {
    override fun run() {
        val view = subscriber.outer.presenter.mView
        view.showSnackbar(subscriber.outer.presenter.app.getString(R.string.generic_error))
    }
}
