package com.ellenia.direto.fragments

import android.support.v4.app.Fragment

/**
 * Makes the page of one bottom tab, with the store screen's arguments, as the store screen's own
 * table does.
 */
internal abstract class NavigationAction(private val provider: NavigationItemsProvider,
                                         private val fragmentClass: Class<out Fragment>) : () -> Fragment {

    /**
     * Every call makes a new fragment from the store parent's activity and arguments, so the
     * parent must be attached and have its arguments set.
     */
    override fun invoke(): Fragment = provider.storeParentFragment.let {
        Fragment.instantiate(it.activity, fragmentClass.name, it.arguments)
    }
}
