/*
 * When run, shows the generic network error message on the AuthenticationPresenter's view, with
 * the text read through its app.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class AuthenticationNetworkErrorRunnable constructor(private val presenter: AuthenticationPresenter): Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.generic_network_error))
    }
}
