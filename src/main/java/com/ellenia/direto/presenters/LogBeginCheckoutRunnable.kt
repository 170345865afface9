/*
 * Logs a begin_checkout analytics event whose value is the review view's total price and whose
 * currency comes from the app's currency string.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.burgerEBeerSorocaba.R

class LogBeginCheckoutRunnable(val outer: AboutToGoToPaymentAction) : Runnable {
    override fun run() {
        val reviewOrderFragment = outer.presenter.mView
        val analytics = reviewOrderFragment.analytics!!
        // Both this and the analytics lookup above throw if the value is still null.
        val value = reviewOrderFragment.mTotalPrice!!
        val bundle = Bundle()
        bundle.putDouble("value", value)
        bundle.putString("currency", analytics.context.getString(R.string.currency))
        analytics.firebaseAnalytics.logEvent("begin_checkout", bundle)
    }
}
