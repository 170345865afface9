/*
 * Hosts the address picker fragment; the base activity copies the intent's extras, such as
 * ignore_delivery_area, into its arguments.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.AddressParentFragment

/**
 * The delivery address picker.
 */
class AddressActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = AddressParentFragment()
}
