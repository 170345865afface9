package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.presenters.StoreParentPresenter

/**
 * The store screen. Its log-in tab signs in here, with the stored credential as on the log-in
 * screen; a log-out goes through the store's presenter.
 */
class StoreActivity : LoginActivity() {
    override fun createMainFragment(): Fragment = StoreParentFragment()

    override fun logout() {
        // Does nothing when no StoreParentFragment is attached or it has no presenter. The user
        // repository isn't cleared here.
        val storeParent = supportFragmentManager.fragments.firstOrNull { it is StoreParentFragment } as StoreParentFragment?
        (storeParent?.presenter as StoreParentPresenter?)?.onLogout()
    }
}
