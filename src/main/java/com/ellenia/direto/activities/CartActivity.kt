package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * The review of the order in the cart.
 */
class CartActivity : DeliveryActivity() {
    /**
     * Opened with no extras, so only the fragment's own arguments apply.
     */
    override fun createMainFragment(): Fragment = ReviewOrderFragment()
}
