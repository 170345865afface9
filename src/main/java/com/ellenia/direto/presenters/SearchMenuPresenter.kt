package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.repositories.StoreRepository
import rx.Observable
import rx.Subscription
import javax.inject.Inject

/**
 * The menu search: paints the screen in the store's colour and filters the menu as the user
 * types.
 */
class SearchMenuPresenter : SimplePresenter<SearchMenuFragment>() {

    @Inject
    lateinit var storeRepository: StoreRepository

    override fun onCreate(savedState: Bundle?) {
        // Injected first, so storeRepository is set before loadColors can be called.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedState)
    }

    fun loadColors() {
        // Observed with this presenter as owner, so colour updates stop with the fragment's
        // lifecycle.
        storeRepository.observeStoreColor(this) { color -> runOnView(Runnable { view.showStoreColor(color) }) }
    }

    /**
     * Filters the rows with each text typed; the caller keeps the subscription and ends it.
     */
    fun setSearchTextObservable(textChanges: Observable<CharSequence>): Subscription =
            textChanges.map { it.toString() }
                    .subscribe { text -> view.adapter?.search(text) }
}
