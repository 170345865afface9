/*
 * Menu action that moves the more-info item into the overflow menu and shows the about-us item if
 * present.
 */
package com.ellenia.direto.fragments

import android.view.Menu
import android.view.MenuItem
import com.ellenia.burgerEBeerSorocaba.R

internal object ShowNavigationAboutUsAction : (Menu) -> (Unit) {
    override fun invoke(menu: Menu) {
        menu.findItem(R.id.more_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.findItem(R.id.about_us)?.isVisible = true
    }
}
