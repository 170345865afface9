/*
 * Static entry points, callable from Java, that pass soft-keyboard open and close listeners to the
 * KeyboardUtils library.
 */
package com.ellenia.direto.utils

import android.app.Activity
import com.rw.keyboardlistener.KeyboardUtils

/**
 * Tells a screen when the soft keyboard opens and closes.
 */
object KeyboardUtilsCompat {
    @JvmStatic
    fun addKeyboardToggleListener(activity: Activity, listener: KeyboardUtils.SoftKeyboardToggleListener) {
        KeyboardUtils.addKeyboardToggleListener(activity, listener)
    }

    @JvmStatic
    fun removeKeyboardToggleListener(listener: KeyboardUtils.SoftKeyboardToggleListener) {
        // Pass the same listener object that was added, so the library can find and remove it.
        KeyboardUtils.removeKeyboardToggleListener(listener)
    }
}
