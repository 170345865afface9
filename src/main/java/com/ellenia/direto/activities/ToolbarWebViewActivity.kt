package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity

/**
 * A web page under a toolbar.
 */
class ToolbarWebViewActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = Fragment.instantiate(this, "com.ellenia.direto.fragments.ToolBarWebViewFragment")
}
