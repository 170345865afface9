package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Shows the generic error snackbar when voucher code validation fails.
 */
class ShowValidateVoucherErrorRunnable(val nested: ValidateVoucherCodeCallback) : Runnable {
    override fun run() {
        val view = nested.outer.presenter.mView as ReviewOrderFragment
        view.showSnackbar(nested.outer.presenter.app.getString(R.string.generic_error))
    }
}
