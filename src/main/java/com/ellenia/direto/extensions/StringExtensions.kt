package com.ellenia.direto.extensions

import com.ellenia.direto.utils.ColorUtil

/**
 * A theme colour given as text, or the app's primary colour when there is none.
 */
fun String?.parseThemeColor(): Int = ColorUtil.colorOrDefault(ColorUtil.parseColor(this), ColorUtil.primaryColor())
