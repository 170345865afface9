package com.ellenia.direto.utils

import rx.Subscriber
import timber.log.Timber

/**
 * A subscriber that only needs its values; errors are logged.
 */
abstract class OnNextSubscriber<T> : Subscriber<T>() {

    override fun onCompleted() {}

    override fun onError(throwable: Throwable) {
        Timber.e(throwable, "OnNextSubscriber error")
    }
}
