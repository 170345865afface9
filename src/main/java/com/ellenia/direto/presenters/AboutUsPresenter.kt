/*
 * Shows the chosen store's about page in AboutUsFragment. loadPage waits for the active store,
 * picks its about page, fetches the page content and hands it to the view. Every view update goes
 * through runOnView. The network subscription is kept so that onDestroy can cancel it.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.AboutUsFragment
import com.ellenia.direto.model.CustomPage
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.repositories.StoreRepository
import rx.Subscriber
import rx.Subscription
import timber.log.Timber
import javax.inject.Inject

/**
 * The chosen store's "about" page (its custom page with slug "about"), under the store's colour.
 */
class AboutUsPresenter : SimplePresenter<AboutUsFragment>() {

    @Inject
    lateinit var storeRepository: StoreRepository

    @Inject
    lateinit var webservices: Webservices

    private var subscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        // Injects the lateinit fields first, because reading them before this throws
        // UninitializedPropertyAccessException.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedState)
    }

    fun loadColors() {
        storeRepository.observeStoreColor(this) { color -> runOnView { view.setToolbarColor(color) } }
    }

    /**
     * Waits for the chosen store, then loads its about page; a store without one shows the
     * error.
     */
    fun loadPage() {
        storeRepository.whenActiveStore(this) { store -> loadPage(store) }
    }

    private fun loadPage(store: Store) {
        // A page counts only if it has slug "about" and a non-null id, since the id is needed for
        // the request. For example, an about page without an id leads to the error view.
        val page = store.customPages?.find { "about" == it.slug && it.id != null }
        if (page == null) {
            runOnView { view.hideLoading() }
            runOnView(AboutUsErrorRunnable(this))
            return
        }

        runOnView { view.showLoading() }

        // The brand comes from the app preferences, and the store is identified by its encoded
        // name.
        subscription = webservices.customPage(AppPreferences.getInstance().getBrand(app), store.encodedName, page.id)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<CustomPage>() {
                    override fun onNext(customPage: CustomPage) {
                        runOnView {
                            view.hideLoading()
                            view.showPage(customPage)
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Errors are logged, then end the same way as a missing page: loading is
                    // hidden and the error is shown.
                    override fun onError(e: Throwable) {
                        Timber.e(e, "Error while loading the about page")
                        runOnView { view.hideLoading() }
                        runOnView(AboutUsErrorRunnable(this@AboutUsPresenter))
                    }
                })
    }

    override fun onDestroy() {
        // Cancels any request still in flight, so its callbacks no longer reach the view.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
