/*
 * Hosts the pay-on-delivery fragment; the base activity adds it to the content view when first
 * created, not on recreation.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.PaymentMethodsFragment

/**
 * Paying on delivery.
 */
class PaymentMethodsActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = PaymentMethodsFragment()
}
