/*
 * Runnable that sets the accept-the-terms text from the presenter's app as the view's terms error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterTermsRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        presenter.view.setTermsError(presenter.app.getString(R.string.you_need_to_accept_the_terms))
    }
}
