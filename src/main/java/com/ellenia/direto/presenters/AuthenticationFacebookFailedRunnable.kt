/*
 * When run, shows the Facebook log-in failure message on the AuthenticationPresenter's view, with
 * the text read through its app.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class AuthenticationFacebookFailedRunnable constructor(private val presenter: AuthenticationPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.facebook_log_in_failed))
    }
}
