package com.ellenia.direto.utils

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer

/**
 * Follows another LiveData and keeps its latest value, so an observer that comes later gets it at
 * once.
 */
class CachedLiveData<T>(source: LiveData<T>) : MediatorLiveData<T>() {
    init {
        // The mediator only receives the source's values while it has an active observer.
        addSource(source) { value = it }
    }
}

/**
 * Calls the observer once, with the first value that isn't null, then lets go of it.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T?) {
            // Null values are skipped and the observer stays attached.
            if (value != null) {
                // Removed before the call, so a change made inside the observer can't reach it a
                // second time.
                removeObserver(this)
                observer.onChanged(value)
            }
        }
    })
}
