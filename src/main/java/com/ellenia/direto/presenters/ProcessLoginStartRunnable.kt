package com.ellenia.direto.presenters

/**
 * The log-in request is on its way: the form waits.
 */
internal class ProcessLoginStartRunnable(private val presenter: LoginPresenter) : Runnable {
    override fun run() {
        // Loading stays until the answer or the error is handled.
        presenter.view.showLoading()
    }
}
