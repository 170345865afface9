/*
 * Hosts the menu search, whose categories reach it through the application object rather than the
 * intent's extras.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.SearchMenuFragment

/**
 * The menu search.
 */
class SearchActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = SearchMenuFragment()
}
