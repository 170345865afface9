package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

/**
 * Shows the generic network-error snackbar for a failed password reset, getting the presenter
 * through the callback's outer reference.
 */
internal class ProcessResetPasswordErrorRunnable(private val callback: ResetPasswordResultCallback) : Runnable {
    override fun run() {
        val presenter = callback.outer.presenter

        val view = presenter.view
        val errorMessage = presenter.app.getString(R.string.generic_network_error)
        view.showSnackbar(errorMessage)
    }
}
