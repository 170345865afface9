package com.ellenia.direto.fragments

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores taps coming within a second of the one it acted on.
 */
abstract class OnSingleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View?)

    override fun onClick(v: View?) {
        // This clock counts from boot and only goes forward, so changing the wall clock does not
        // affect the window.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_INTERVAL) {
            return
        }
        // Only taps that act restart the one-second window; ignored taps do not extend it.
        lastClickTime = now
        onSingleClick(v)
    }

    companion object {
        private const val MIN_INTERVAL = 1000L
    }
}
