/*
 * Injects the store repository when the presenter is created, then repaints the fragment's toolbar
 * with the primary colour of each store the repository emits, for as long as the presenter's
 * lifecycle lasts.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AddressParentFragment
import com.ellenia.direto.repositories.StoreRepository
import javax.inject.Inject

/**
 * Colours the address picker with the chosen store's colour.
 */
class AddressParentPresenter : SimplePresenter<AddressParentFragment>() {

    @Inject
    lateinit var storeRepository: StoreRepository

    override fun onCreate(savedState: Bundle?) {
        // The repository is injected here, so injection must come before the observe call below. A
        // null store leaves the toolbar colour as it was.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedState)
        storeRepository.observeStore().observe(this, Observer { store ->
            if (store != null) {
                runOnView { view.setToolbarColor(store.primaryColor) }
            }
        })
    }
}
