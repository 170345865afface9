/*
 * Checks a zip code and, if it is valid, hands it to a ProcessZipAction. That action runs through
 * a WhenStoreIsLoadedObserver once the cached store LiveData emits. onRestoreState reads a
 * delivery area to ignore, and onDestroy releases the search and store subscriptions.
 */
package com.ellenia.direto.presenters

import android.os.Bundle

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.ZipCodeFragment
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.ValidationUtil

import javax.inject.Inject

import rx.Subscription

class ZipCodePresenter : SimplePresenter<ZipCodeFragment>() {

    @Inject
    lateinit var mBasicStoreCachedLiveData: CachedLiveData<BasicStore>

    internal var searchSubscription: Subscription? = null

    private var storeSubscription: Subscription? = null

    internal var ignoredDeliveryArea: String? = null

    internal var loadedStore: BasicStore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)

        // bundle!! requires a non-null bundle. A missing key gives an empty string.
        ignoredDeliveryArea = bundle!!.getString("ignore_delivery_area", "")
    }

    override fun onDestroy() {
        if (searchSubscription != null) {
            searchSubscription!!.unsubscribe()
            searchSubscription = null
        }

        if (storeSubscription != null) {
            storeSubscription!!.unsubscribe()
            storeSubscription = null
        }

        super.onDestroy()
    }

    fun processZip(zip: String?) {
        // Any earlier error is cleared first, so a valid zip leaves no stale message on screen.
        runOnView { view.clearZipError() }

        // An invalid zip shows the error and stops before anything is observed.
        if (!ValidationUtil.isValidZip(zip)) {
            runOnView { view.showZipError(app.getString(R.string.invalid_zip)) }
            return
        }

        // Each call creates a new action and attaches another observer.
        val processZipAction = ProcessZipAction(this, zip)

        // The zip is processed once the store has been loaded
        mBasicStoreCachedLiveData.observe(this, WhenStoreIsLoadedObserver(this, processZipAction))
    }
}
