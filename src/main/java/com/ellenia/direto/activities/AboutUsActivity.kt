/*
 * Opens the about-us fragment, which the base activity adds once and fills with the intent's
 * extras as arguments.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.AboutUsFragment

/**
 * The store's about-us page.
 */
class AboutUsActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = AboutUsFragment()
}
