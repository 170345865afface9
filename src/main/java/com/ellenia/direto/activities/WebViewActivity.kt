/*
 * Hosts the plain web view fragment; its url argument arrives as an intent extra copied by the
 * base activity.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.GenericWebViewFragment

/**
 * A web page.
 */
class WebViewActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = GenericWebViewFragment()
}
