/*
 * Shows the generic error snackbar on the view after a bad voucher response.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class ShowVoucherErrorRunnable(val outer: GotVoucherResponseAction) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        view.showSnackbar(outer.presenter.app.getString(R.string.generic_error))
    }
}
