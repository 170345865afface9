package com.ellenia.direto.utils

/**
 * Colour conversions.
 */
object ColorUtil {

    @JvmStatic
    fun intToString(color: Int): String = String.format("#%08X", color)
}
