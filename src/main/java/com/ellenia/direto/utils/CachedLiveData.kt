package com.ellenia.direto.utils

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData

/**
 * Follows another LiveData and keeps its latest value, so an observer that comes later gets it at
 * once.
 */
class CachedLiveData<T>(source: LiveData<T>) : MediatorLiveData<T>() {
    init {
        addSource(source) { value = it }
    }
}
