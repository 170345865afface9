/*
 * Menu action that makes the more-info item visible, skipping menus that lack it.
 */
package com.ellenia.direto.fragments

import android.view.Menu
import com.ellenia.burgerEBeerSorocaba.R

internal object ShowMoreInfoOptionAction : (Menu) -> (Unit) {
    override fun invoke(menu: Menu) {
        menu.findItem(R.id.more_info)?.isVisible = true
    }
}
