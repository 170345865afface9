package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.LoginResponse
import rx.Subscriber
import timber.log.Timber

/**
 * The server's answer to a log-in; a failed request ends the wait with a network error.
 */
internal class ProcessLoginResultCallback(val outer: ProcessLoginAfterStoreAction) : Subscriber<LoginResponse>() {
    override fun onNext(response: LoginResponse) {
        // Every answer, including a refused log-in, goes to the presenter to judge.
        outer.presenter.onGotLoginResponse(response)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Error trying to log in")
        // Both run on the view in this order.
        outer.presenter.runOnView(LoginFailedRunnable(outer.presenter))
        outer.presenter.runOnView(ProcessLoginErrorRunnable(this))
    }
}
