package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.BasicStore

/**
 * Keeps the chosen store on the log-in presenter, whose requests name it.
 */
internal class BasicStoreObserver(private val presenter: LoginPresenter) : Observer<BasicStore> {
    override fun onChanged(store: BasicStore?) {
        // A null value keeps the previous store rather than clearing it.
        if (store != null) {
            presenter.basicStore = store
        }
    }
}
