package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.ResetPasswordResponse
import rx.Subscriber
import timber.log.Timber

/**
 * The server's answer to a password reset; a failed request ends the wait with a network error.
 */
internal class ResetPasswordResultCallback(val outer: ResetPasswordAfterStoreAction) : Subscriber<ResetPasswordResponse>() {
    override fun onNext(response: ResetPasswordResponse) {
        // Queued before the answer is handled, so the loading closes ahead of anything the answer
        // shows.
        outer.presenter.runOnView(Runnable { outer.presenter.view.hideLoading() })
        outer.presenter.onGotResetPasswordResponse(response)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Error trying to reset password")
        // On failure the loading also closes first, then the error shows.
        outer.presenter.runOnView(Runnable { outer.presenter.view.hideLoading() })
        outer.presenter.runOnView(ProcessResetPasswordErrorRunnable(this))
    }
}
