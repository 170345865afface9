package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * Logs the analytics begin_checkout event with the order total and currency.
 */
class LogBeginCheckoutRunnable(val outer: OnAboutToGoToPayment1) : Runnable {
    override fun run() {
        val reviewOrderFragment = outer.presenter.mView as ReviewOrderFragment
        // Both `!!` throw if analytics or the total price is not set yet.
        val analytics = reviewOrderFragment.analytics!!
        val value = reviewOrderFragment.mTotalPrice!!
        val bundle = Bundle()
        bundle.putDouble("value", value)
        bundle.putString("currency", analytics.context.getString(R.string.currency))
        analytics.firebaseAnalytics.logEvent("begin_checkout", bundle)
    }
}
