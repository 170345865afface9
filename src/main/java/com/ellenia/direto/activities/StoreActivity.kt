package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity

/**
 * The store screen.
 */
class StoreActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = Fragment.instantiate(this, "com.ellenia.direto.fragments.StoreParentFragment")
}
