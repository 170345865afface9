/*
 * Drives the second address step. On create it loads the saved store into a cached live data, and
 * once the store arrives it posts a runnable that colors the view. confirmAddress validates the
 * number and street, shows field errors on the view, and hands valid input to an action that
 * observes the store. confirmAddressWithoutLatLng validates the same way, then geocodes the typed
 * address through place autocomplete and a place lookup, and sends the resulting LatLng or error
 * to ConfirmAddressSubscriber.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AddressSecondStepFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.GeoAutocompleteObservable
import com.ellenia.direto.utils.PlaceByIdObservable
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.ValidationUtil
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import rx.Observable
import rx.Subscription
import rx.internal.operators.OnSubscribeSwitchIfEmpty
import timber.log.Timber
import javax.inject.Inject

class AddressSecondStepPresenter: SimplePresenter<AddressSecondStepFragment>() {

    /**
     * Set in onCreate. Every observeStore call subscribes to this same instance.
     */
    private lateinit var storeLiveData: CachedLiveData<Store>
    private var addressSubscription: Subscription? = null

    @Inject
    @JvmField
    var storeRepository: StoreRepository? = null

    internal var store: BasicStore? = null
    internal var dataSubscription: Subscription? = null
    /**
     * Restored from saved state under ignore_delivery_area, and empty when that key is absent.
     */
    internal var ignoreDeliveryArea: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before storeRepository is dereferenced with !! below.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        // Falls back to store id 0 when no store id is saved.
        val storeId = AppPreferences.getInstance().getLong("store_id", 0L)
        storeLiveData = CachedLiveData(storeRepository!!.getStore(storeId))

        observeStore {
            runOnView(AddressSecondStepPresenterStoreRunnable(this))
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        super.onRestoreState(savedInstanceState)
        ignoreDeliveryArea = savedInstanceState.getString("ignore_delivery_area", "")
    }

    /**
     * Each call adds an observer bound to this presenter's lifecycle. The callback runs after
     * store is updated, for every value the live data delivers.
     */
    private fun observeStore(callback: () -> Unit) {
        storeLiveData.observe(this, Observer {store ->
            this.store = store
            callback.invoke()
        })
    }

    /**
     * Clears both field errors first, then checks both rules, so the number and street errors can
     * appear together. Returns true only when both rules pass.
     */
    private fun validateAddress(address: Address): Boolean {
        runOnView(Runnable {
            view.mNumberWrapper!!.error = ""
            view.mStreetWrapper!!.error = ""
        })

        var valid = true
        val number = address.number

        if (!ValidationUtil.isValidNumber(number)) {
            runOnView(Runnable { view.mNumberWrapper!!.error = app.getString(R.string.invalid_number) })
            valid = false
        }

        val street: String = TextHelper.firstNonEmpty(address.street)

        if (street.trim().isEmpty()) {
            runOnView(Runnable { view.mStreetWrapper!!.error = app.getString(R.string.invalid_street) })
            valid = false
        }
        return valid
    }

    /**
     * Invalid input stops here. Valid input is processed when the store observer fires.
     */
    fun confirmAddress(address: Address) {
        if (validateAddress(address)) {
            observeStore(ProcessAddressConfirmationAction(this, address))
        }
    }

    fun confirmAddressWithoutLatLng(address: Address) {
        if (!validateAddress(address)) {
            return
        }

        // For street Rua A, number 10 and neighborhood Centro, the query reads Rua A, 10 - Centro.
        val query = TextHelper.firstNonEmpty(address.street) + ", " +
                  TextHelper.firstNonEmpty(address.number) + " - " +
                  TextHelper.firstNonEmpty(address.neighborhood)

        // Without usable coordinates, the search is biased to a 10-degree box around this point.
        // With them, it uses a 1-degree box.
        var point = LatLng(-23.5500, -46.6333) // default to Sao Paulo
        var bounds = 10.0

        try {
            // Uses the address's coordinates; a missing or non-numeric value falls into the
            // catch and keeps the default.
            val lat = TextHelper.firstNonEmpty(address.latitude).toDouble()
            val lng = TextHelper.firstNonEmpty(address.longitude).toDouble()
            point = LatLng(lat, lng)
            bounds = 1.0
        } catch (e: NumberFormatException) {
            Timber.e(e, "Using Sao Paulo coordinates")
        }


        // The corners are clamped to valid ranges. For the default point they are (-33.55,
        // -56.6333) and (-13.55, -36.6333).
        val southwest = LatLng(Math.max(point.latitude - bounds, -90.0), Math.max(point.longitude - bounds, -180.0))
        val northeast = LatLng(Math.min(point.latitude + bounds, 90.0), Math.min(point.longitude + bounds, 180.0))
        val latlngBounds = LatLngBounds(southwest, northeast)


        val typeFilter = AutocompleteFilter.Builder()
                .setTypeFilter(2)
                .setTypeFilter(1007)
                .build()

        // Cancels a lookup that is still running, so an earlier query cannot deliver its result
        // after this one. The new subscription is stored below for the same purpose.
        addressSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }

        runOnView(Runnable { view.showLoading() })
        val predictionsObservable = GeoAutocompleteObservable.create(app, query, latlngBounds, typeFilter)
                .compose(DefaultSchedulers.applySchedulers())
                .map(AutocompleteStatusMapper.INSTANCE)
                .map(PredictionBufferToListMapper.INSTANCE)
                .flatMap { predictions -> PlaceByIdObservable.create(app, predictions.get(0).placeId) }
                .map(PlaceStatusMapper.INSTANCE)
                .map(PlaceToLatLngMapper.INSTANCE)

        // If the chain completes without a LatLng, this turns the result into an error so the
        // subscriber's error path handles it.
        val switchIfEmpty = Observable.error<LatLng>(Throwable("Empty predictions"))
        val finalObservable = predictionsObservable.switchIfEmpty(switchIfEmpty)

        addressSubscription = finalObservable.subscribe(ConfirmAddressSubscriber(this, query))
    }
}
