package com.ellenia.direto.presenters

/**
 * The reset request is on its way: the form waits.
 */
internal class ResetPasswordStartRunnable(private val presenter: LoginPresenter) : Runnable {
    override fun run() {
        // Touches widgets, so it is meant to go through runOnView.
        presenter.view.showLoading()
    }
}
