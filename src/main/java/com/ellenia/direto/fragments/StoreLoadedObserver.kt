package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Store

/**
 * Keeps the first store that arrives in the cart sheet, then runs the action once.
 */
class StoreLoadedObserver(private val fragment: EditCartFragment,
                          private val runnable: Runnable) : Observer<Store> {

    override fun onChanged(store: Store?) {
        if (store != null) {
            // Null values are skipped. The observer removes itself before the store is set and the
            // action runs, so later emissions do nothing.
            fragment.storeLiveData.removeObserver(this)
            fragment.store = store
            runnable.run()
        }
    }
}
