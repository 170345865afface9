package com.ellenia.direto.utils

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics events.
 */
class Analytics private constructor(context: Context) {

    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    companion object {
        private var instance: Analytics? = null

        @JvmStatic
        fun getInstance(context: Context): Analytics {
            return instance ?: Analytics(context.applicationContext).also { instance = it }
        }
    }
}
