/*
 * Shows the generic error snackbar when voucher validation fails, reaching the view through the
 * callback's action and presenter.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

class ShowValidateVoucherErrorRunnable(val callback: ValidateVoucherCodeCallback) : Runnable {
    override fun run() {
        val view = callback.outer.presenter.mView
        view.showSnackbar(callback.outer.presenter.app.getString(R.string.generic_error))
    }
}
