/*
 * Shows the brand fragment, made only on a fresh start; after recreation the fragment manager
 * restores the earlier one.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.BrandFragment

/**
 * The brand's store list.
 */
class BrandActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = BrandFragment()
}
