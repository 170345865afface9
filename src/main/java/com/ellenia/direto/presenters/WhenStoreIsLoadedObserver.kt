package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.BasicStore

/**
 * Runs the zip search once the store is known, then stops observing, so a later store update does
 * not search again.
 */
internal class WhenStoreIsLoadedObserver(private val presenter: ZipCodePresenter,
                                         private val action: ProcessZipAction) : Observer<BasicStore> {

    override fun onChanged(store: BasicStore?) {
        // Null means the store is not loaded yet; keep observing.
        if (store == null) {
            return
        }
        presenter.mBasicStoreCachedLiveData.removeObserver(this)
        // Set before the action runs, so the zip search can read the store.
        presenter.loadedStore = store
        action.run()
    }
}
