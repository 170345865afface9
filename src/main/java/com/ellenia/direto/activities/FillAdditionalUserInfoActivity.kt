package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.FillAdditionalUserInfoFragment

/**
 * The profile fields the server needs before it takes an order.
 */
class FillAdditionalUserInfoActivity : DeliveryActivity() {
    /**
     * Receives "missing_fields" as one comma-joined string, not as a list.
     */
    override fun createMainFragment(): Fragment = FillAdditionalUserInfoFragment()
}
