package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Shows the generic error snackbar after a failed voucher response.
 */
class ShowVoucherErrorRunnable(val outer: OnGotVoucherResponse1) : Runnable {
    override fun run() {
        val view = outer.presenter.mView as ReviewOrderFragment
        view.showSnackbar(outer.presenter.app.getString(R.string.generic_error))
    }
}
