package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.ResetPasswordResponse
import rx.Subscriber
import timber.log.Timber

/**
 * The server's answer to a password reset asked from the sign-up form; a failed request ends the
 * wait with a network error.
 */
internal class SignUpPresenterResetPasswordInnerCallback(val callback: SignUpPresenterResetPasswordCallback)
    : Subscriber<ResetPasswordResponse>() {
    override fun onNext(response: ResetPasswordResponse) {
        // Loading is not closed here; onGotResetPasswordResponse closes it for every status.
        callback.presenter.onGotResetPasswordResponse(response)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Error trying to reset password")
        // A failed request gets its own message, apart from a reset the server refused.
        callback.presenter.runOnView(Runnable { callback.presenter.view.hideLoading() })
        callback.presenter.runOnView(SignUpPresenterResetPasswordNetworkErrorRunnable(this))
    }
}
