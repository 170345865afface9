package com.ellenia.direto.utils

import rx.functions.Action1
import timber.log.Timber

/**
 * Logs the errors of a stream that goes on without them.
 */
object LogError {
    @JvmStatic
    fun errorAction(): Action1<Throwable> = Action1 { Timber.e(it, "Error in stream") }
}
