package com.ellenia.direto.utils

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.DeliveryApplication

/**
 * Colour conversions. A colour given as text is "#RRGGBB" or "#AARRGGBB"; 0 stands for none.
 */
object ColorUtil {

    /**
     * Alpha is kept, e.g. opaque red 0xFFFF0000 gives "#FFFF0000".
     */
    @JvmStatic
    fun intToString(color: Int): String = String.format("#%08X", color)

    /**
     * The colour the text names, or 0 when it names none.
     */
    @JvmStatic
    fun parseColor(color: String?): Int = try {
        // Color.parseColor throws on text it doesn't know, which is caught as 0. A real
        // "#00000000" also reads as none.
        if (color.isNullOrEmpty()) 0 else Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        0
    }

    /**
     * Because 0 means none, fully transparent black can't be chosen.
     */
    @JvmStatic
    fun colorOrDefault(color: Int, defaultColor: Int): Int = if (color == 0) defaultColor else color

    @JvmStatic
    fun primaryColor(): Int = ContextCompat.getColor(DeliveryApplication.getInstance(), R.color.colorPrimary)

    /**
     * The colour with a quarter of the other mixed in: a lighter tint of it that text on white
     * can still be read in.
     */
    @JvmStatic
    fun blend(color: Int, other: Int): Int = ColorUtils.blendARGB(color, other, 0.25f)

    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /**
     * The colour itself when it stands out on the background, or else black or white, whichever
     * does.
     */
    @JvmStatic
    fun contrastingColor(color: Int, background: Int): Int {
        // Alpha is forced to full because ColorUtils.calculateContrast rejects a translucent
        // background.
        val opaque = background or 0xFF000000.toInt()
        // Below a contrast ratio of 3.0 the result falls to textColorOn. The opaque background is
        // never 0 there, so the result is black or white.
        return if (ColorUtils.calculateContrast(color or 0xFF000000.toInt(), opaque) >= 3.0) color
        else textColorOn(opaque, color)
    }

    /**
     * Text in the colour on the app's light screens: the colour itself when it stands out on
     * white, or else black; no colour keeps the default.
     */
    @JvmStatic
    fun textColorFor(color: Int, defaultColor: Int): Int =
            if (color == 0) defaultColor else contrastingColor(color, Color.WHITE)

    /**
     * Black or white text for the background; a background with no colour keeps the default.
     */
    @JvmStatic
    fun textColorOn(background: Int, defaultColor: Int): Int = when {
        background == 0 -> defaultColor
        // Luminance above 0.5 gives black, e.g. white (1.0) gives black and navy gives white.
        ColorUtils.calculateLuminance(background or 0xFF000000.toInt()) > 0.5 -> Color.BLACK
        else -> Color.WHITE
    }

    /**
     * The colour for a background, white when none is given.
     */
    @JvmStatic
    fun toBackgroundColor(color: String?): Int = colorOrDefault(parseColor(color), Color.WHITE)
}
