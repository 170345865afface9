package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers

/**
 * Looks the zip code up on the server for the loaded store: its address, and whether the store
 * delivers there (unless the delivery area is ignored). A search still running is dropped.
 */
internal class ProcessZipAction(val presenter: ZipCodePresenter, private val zip: String?) : Runnable {

    override fun run() {
        // With no store loaded, nothing is searched and no loading shows.
        val store = presenter.loadedStore ?: return
        // Dropping the earlier search means only the latest zip's answer reaches the view.
        presenter.searchSubscription?.unsubscribe()
        presenter.runOnView { presenter.view.showLoading() }
        presenter.searchSubscription = presenter.app.webservices
                .addressByZipcode(AppPreferences.getInstance().getBrand(presenter.app), store.encodedName, zip ?: "",
                        presenter.ignoredDeliveryArea ?: "")
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(ProcessZipSubscriber(this))
    }
}
