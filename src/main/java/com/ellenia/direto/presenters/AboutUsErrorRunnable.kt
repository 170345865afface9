/*
 * When run, shows the localized generic error message on the given AboutUsPresenter's view.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class AboutUsErrorRunnable constructor(private val presenter: AboutUsPresenter): Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.generic_error))
    }
}
