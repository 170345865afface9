/*
 * Hosts the toolbar web view fragment, whose url and title arguments are copied from the intent's
 * extras by the base activity.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.ToolBarWebViewFragment

/**
 * A web page under a toolbar.
 */
class ToolbarWebViewActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = ToolBarWebViewFragment()
}
