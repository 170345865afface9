/*
 * Runnable that sets the invalid-document text from the presenter's app as the view's document
 * error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterInvalidDocumentRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view
        view.setDocumentError(presenter.app.getString(R.string.invalid_document))
    }
}
