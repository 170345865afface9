package com.ellenia.direto.utils

import java.net.URLEncoder

/**
 * Text made safe for a URL's query.
 */
object URLEncoderHelper {
    @JvmStatic
    fun encode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")
}
