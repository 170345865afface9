package com.ellenia.direto.utils

import android.net.Uri
import com.ellenia.direto.base.AppPreferences

/**
 * Notices, in the pages the app opens, that the user rated an order well (a "rating" of 4 or 5),
 * so the store screen can ask once for a review on the app store.
 */
object SurveyGoodRatingDetector {
    private const val KEY = "good_rating_detected"

    @JvmStatic
    fun detect(url: String) {
        val rating = try {
            Uri.parse(url).getQueryParameter("rating")?.toIntOrNull()
        } catch (e: UnsupportedOperationException) {
            null
        }
        if (rating != null && rating >= 4) {
            AppPreferences.getInstance().saveString(KEY, "1")
        }
    }

    /**
     * True once after a good rating was noticed.
     */
    @JvmStatic
    fun shouldShowReviewDialog(): Boolean {
        val detected = AppPreferences.getInstance().getString(KEY, "") == "1"
        if (detected) AppPreferences.getInstance().saveString(KEY, "")
        return detected
    }
}
