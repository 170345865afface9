package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.ResetPasswordResponse

/**
 * Shows why the server refused the reset, in its own words.
 */
internal class ResetPasswordMessageRunnable(private val presenter: LoginPresenter,
                                            private val response: ResetPasswordResponse) : Runnable {
    override fun run() {
        // A refused reset must carry a message here; a null message throws.
        presenter.view.showSnackbar(response.message()!!)
    }
}
