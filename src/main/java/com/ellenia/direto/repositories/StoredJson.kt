package com.ellenia.direto.repositories

import android.arch.lifecycle.MutableLiveData
import android.os.Looper
import com.ellenia.direto.base.AppPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * One Gson instance is shared by every repository.
 */
internal val gson = Gson()

/**
 * A value the repositories keep in the preferences as JSON, so it outlives the app.
 */
internal fun <T> readStored(key: String, type: Type): T? =
        AppPreferences.getInstance().getString(key, "").takeIf { it.isNotEmpty() }?.let { gson.fromJson<T>(it, type) }

/**
 * Null is written as an empty string, which readStored reads back as null.
 */
internal fun writeStored(key: String, value: Any?) {
    AppPreferences.getInstance().saveString(key, if (value == null) "" else gson.toJson(value))
}

/**
 * Sets the value now on the main thread, or posts it from another one.
 */
internal fun <T> MutableLiveData<T>.update(value: T?) {
    // Off the main thread postValue delivers later, so reading value right after this may still
    // give the old one.
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}
