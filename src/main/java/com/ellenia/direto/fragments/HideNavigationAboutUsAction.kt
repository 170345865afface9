/*
 * Menu action that hides the about-us item and does nothing when the menu lacks it.
 */
package com.ellenia.direto.fragments

import android.view.Menu
import com.ellenia.burgerEBeerSorocaba.R

internal object HideNavigationAboutUsAction : (Menu) -> (Unit) {
    override fun invoke(menu: Menu) {
        menu.findItem(R.id.about_us)?.isVisible = false
    }
}
