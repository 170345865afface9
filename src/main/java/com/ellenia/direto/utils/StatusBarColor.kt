package com.ellenia.direto.utils

import android.app.Activity
import android.graphics.Color

/**
 * Tints the status bar with a screen's colour.
 */
object StatusBarColor {

    /**
     * With darken, the bar takes a darker shade of the colour, as under a toolbar of that colour.
     */
    @JvmStatic
    fun setColor(activity: Activity?, color: Int, darken: Boolean) {
        val window = activity?.window ?: return
        window.statusBarColor = if (darken) {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            hsv[2] *= 0.8f
            Color.HSVToColor(Color.alpha(color), hsv)
        } else color
    }
}
