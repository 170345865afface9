package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.LoginResponse
import rx.Subscriber
import timber.log.Timber

/**
 * The server's answer to a sign-up; a failed request ends the wait with the generic error.
 */
internal class SignUpPresenterProcessSignUpInnerCallback(val callback: SignUpPresenterProcessSignUpCallback)
    : Subscriber<LoginResponse>() {
    override fun onNext(response: LoginResponse) {
        // Loading stays up here; onGotSignUpResponse closes it on both the success and the failure
        // path.
        callback.presenter.onGotSignUpResponse(response)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Error trying to sign up")
        // Loading is closed before the error is queued; runOnView keeps that order.
        callback.presenter.runOnView(Runnable { callback.presenter.view.hideLoading() })
        callback.presenter.runOnView(SignUpPresenterProcessSignUpErrorRunnable(this))
    }
}
