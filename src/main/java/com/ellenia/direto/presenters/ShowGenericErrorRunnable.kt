package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Shows the generic error snackbar, taking the string from the app context.
 */
class ShowGenericErrorRunnable(val subscriber: CheckAddressAndGoToPaymentsSubscriber) : Runnable {
    override fun run() {
        val view = subscriber.outer.presenter.mView as ReviewOrderFragment
        view.showSnackbar(subscriber.outer.presenter.app.getString(R.string.generic_error))
    }
}
