package com.ellenia.direto.utils

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics events.
 */
class Analytics private constructor(context: Context) {

    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * The constructor is private and getInstance always passes the application context, so the
     * kept instance holds no activity.
     */
    val context: Context = context

    /**
     * An item's options were opened.
     */
    fun viewItem(id: String, name: String) {
        val bundle = android.os.Bundle()
        bundle.putString("item_id", id)
        bundle.putString("item_name", name)
        firebaseAnalytics.logEvent("view_item", bundle)
    }

    /**
     * An item went into the cart; price is the total of the line.
     */
    fun trackAddItemToCart(id: String, name: String, price: Double) {
        val bundle = android.os.Bundle()
        bundle.putString("item_id", id)
        bundle.putString("item_name", name)
        bundle.putDouble("price", price)
        firebaseAnalytics.logEvent("add_to_cart", bundle)
    }

    /**
     * An order paid on delivery was sent; value is its total.
     */
    fun logPurchase(value: Double, voucherCode: String?) {
        // Kept apart from trackPayment by the event name: "purchase" for pay-on-delivery,
        // "ecommerce_purchase" for online payment.
        logPurchase("purchase", value, voucherCode)
    }

    /**
     * An order was paid online; value is the amount paid.
     */
    fun trackPayment(value: Double, voucherCode: String?) {
        logPurchase("ecommerce_purchase", value, voucherCode)
    }

    private fun logPurchase(event: String, value: Double, voucherCode: String?) {
        val bundle = android.os.Bundle()
        bundle.putDouble("value", value)
        // The currency comes from the app's string resources.
        bundle.putString("currency", context.getString(com.ellenia.burgerEBeerSorocaba.R.string.currency))
        // The coupon parameter is left out when the code is null or empty.
        if (!voucherCode.isNullOrEmpty()) bundle.putString("coupon", voucherCode)
        firebaseAnalytics.logEvent(event, bundle)
    }

    companion object {
        /**
         * Built on the first getInstance call and kept for the life of the process; later contexts
         * are ignored.
         */
        private var instance: Analytics? = null

        @JvmStatic
        fun getInstance(context: Context): Analytics {
            return instance ?: Analytics(context.applicationContext).also { instance = it }
        }
    }
}
