/*
 * Runnable that reaches the presenter through the inner callback's callback and shows the generic
 * error text as a toast on its view.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterProcessSignUpErrorRunnable(private val inner: SignUpPresenterProcessSignUpInnerCallback)
    : Runnable {

    override fun run() {
        val view = inner.callback.presenter.view

        view.showToast(inner.callback.presenter.app.getString(R.string.generic_error))
    }
}
