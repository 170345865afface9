package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.AddressMapFragment

/**
 * The map to place an address's pin.
 */
class AddressMapActivity : DeliveryActivity() {
    /**
     * Receives the "address" extra among its arguments, and it may be null.
     */
    override fun createMainFragment(): Fragment = AddressMapFragment()
}
