package com.ellenia.direto.presenters

/**
 * The log-in failed: the form can be used again.
 */
internal class LoginFailedRunnable(private val presenter: LoginPresenter) : Runnable {
    override fun run() {
        // Only hides the loading; it shows no error message.
        presenter.view.hideLoading()
    }
}
