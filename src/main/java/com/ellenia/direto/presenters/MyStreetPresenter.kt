/*
 * Drives the street lookup screen in three steps: a typed query goes to the autocomplete web
 * service, a chosen prediction is fetched in detail and turned into an Address, and that address's
 * coordinates are then checked once the active store is known. Each web call is composed with the
 * default schedulers and keeps its Subscription in a field, so a new call cancels the previous one
 * of the same kind and onDestroy cancels all four. Responses come back through the internal onGot
 * methods, which choose a view action by the response's status. The store comes from a
 * CachedLiveData built in onCreate, so onCreate must run before observeStore is used.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.MyStreetFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.AutoCompleteDetailResponse
import com.ellenia.direto.model.wrapper.AutoCompletePrediction
import com.ellenia.direto.model.wrapper.AutoCompleteResponse
import com.ellenia.direto.model.wrapper.DeliveryFeeByLatLngResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.observeOnce

import java.util.ArrayList

import javax.inject.Inject

import rx.Observable
import rx.Subscription

import timber.log.Timber

class MyStreetPresenter : SimplePresenter<MyStreetFragment>() {

    /**
     * Filled by the injection in onCreate; onCreate dereferences it with !!, so a missing binding
     * throws there.
     */
    @Inject
    @JvmField
    var storeRepository: StoreRepository? = null

    /**
     * Rebuilt from scratch for each successful detail response; after that its street and
     * neighborhood are never null.
     */
    internal var address: Address? = null

    internal var store: Store? = null
    /**
     * Set in onCreate; reading it before then throws because it is lateinit.
     */
    private lateinit var storeLiveData: CachedLiveData<Store>

    val predictionsOrEmpty: List<AutoCompletePrediction>
        get() = predictions ?: ArrayList()

    val searchQueryOrEmpty: String
        get() = searchQuery ?: ""

    internal var predictions: List<AutoCompletePrediction>? = null

    internal var searchQuery: String? = null

    private var availabilitySubscription: Subscription? = null
    private var autocompleteSubscription: Subscription? = null
    private var detailSubscription: Subscription? = null
    internal var deliveryFeeSubscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        // Injection comes first so storeRepository is set before it is read below.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedState)

        // The active store id comes from preferences and is 0L when none has been saved.
        storeLiveData = CachedLiveData(storeRepository!!.getStore(
                AppPreferences.getInstance().getLong(AppPreferences.ACTIVE_STORE_ID, 0L)))
        // The action runs once, when the store is first known.
        observeStore(storeLoadedAction(this))
    }

    override fun onDestroy() {
        // Each subscription is cancelled and cleared so its callbacks stop once the presenter is
        // destroyed.
        if (autocompleteSubscription != null) {
            autocompleteSubscription!!.unsubscribe()
            autocompleteSubscription = null
        }
        if (detailSubscription != null) {
            detailSubscription!!.unsubscribe()
            detailSubscription = null
        }
        if (availabilitySubscription != null) {
            availabilitySubscription!!.unsubscribe()
            availabilitySubscription = null
        }
        if (deliveryFeeSubscription != null) {
            deliveryFeeSubscription!!.unsubscribe()
            deliveryFeeSubscription = null
        }

        super.onDestroy()
    }

    fun searchAddress(query: String) {
        runOnView { view.showLoading() }

        // Queries made only of whitespace or control characters (all chars <= ' ') stop here with
        // an address error and never reach the network; the loading shown above is hidden again.
        if (query.trim { it <= ' ' }.isEmpty()) {
            runOnView { view.hideLoading(); view.showAddressError(context.getString(R.string.invalid_street)) }

            return
        }

        // Cancelling the earlier search means only the latest query's response is handled; the
        // field is overwritten below rather than cleared.
        if (autocompleteSubscription != null) {
            autocompleteSubscription!!.unsubscribe()
        }

        runOnView(autocompleteStartedAction(this))

        val country = context.getString(R.string.google_places_api)

        val observable = DeliveryApplication.getInstance().webservices
                .autocompleteAddresses("geocode", "true", query, country)
                .compose(DefaultSchedulers.applySchedulers())
        autocompleteSubscription = observable.subscribe(autocompleteSubscriber(this, query))
    }

    fun fetchPredictionDetail(reference: String, address: String) {
        // Both values must be non-blank; otherwise only a generic error is shown, and no request
        // or started action runs.
        if (reference.trim { it <= ' ' }.isEmpty() || address.trim { it <= ' ' }.isEmpty()) {
            runOnView { view.showMessage(context.getString(R.string.generic_error)) }
        } else {
            // A pending detail request is cancelled so only the latest selection's response is
            // delivered.
            if (detailSubscription != null) {
                detailSubscription!!.unsubscribe()
            }

            runOnView(predictionDetailStartedAction(this))

            val country = context.getString(R.string.google_places_api)
            val observable = DeliveryApplication.getInstance().webservices
                    .autocompleteAddressDetail(reference, address, country)
                    .compose(DefaultSchedulers.applySchedulers())
            detailSubscription = observable.subscribe(predictionDetailSubscriber(this))
        }
    }

    private fun observeStore(action: () -> Unit) {
        // Each call runs its action once, so an earlier choice isn't checked again on a later
        // store change.
        storeLiveData.observeOnce(this, Observer<Store> { store ->
            this.store = store
            // The store is saved before the action runs, so the action can read it from the
            // presenter.
            action.invoke()
        })
    }



    internal fun onGotAutoCompleteResponse(response: AutoCompleteResponse, query: String) {
        // Three outcomes: OK shows the predictions, ZERO_RESULTS logs a warning and says no
        // address was found, and any other status is logged as an error with a generic message.
        if ("OK" == response.status) {
            runOnView(autocompleteResultAction(this, response, query))
        } else if ("ZERO_RESULTS" == response.status) {
            Timber.w(Throwable(), "No address found for %s", query)

            runOnView { view.showMessage(context.getString(R.string.no_address_found)) }
        } else {
            Timber.e(Throwable(), "Error searching for address %s", query)
            runOnView { view.showMessage(context.getString(R.string.generic_error)) }
        }
    }

    internal fun onGotPredictionDetailResponse(response: AutoCompleteDetailResponse?) {
        if (response != null && response.result != null && "OK" == response.status) {
            // A fresh Address each time, so parts from an earlier selection never carry over.
            address = Address()

            // Observable.from on a list with no scheduler emits synchronously on subscribe, so
            // every component has been applied before the null checks below; a null component list
            // throws through !!.
            Observable.from(response.result!!.addressComponents!!)
                    .subscribe(addressComponentSubscriber(this))

            // Components may lack a street or neighborhood; empty strings keep later readers from
            // seeing null.
            if (address!!.street == null) {
                address!!.street = ""
            }

            if (address!!.neighborhood == null) {
                address!!.neighborhood = ""
            }

            // The detail call has answered, so its subscription is dropped before the availability
            // step begins.
            if (detailSubscription != null) {
                detailSubscription!!.unsubscribe()
            }

            runOnView(deliveryAvailabilityStartedAction(this))

            val location = response.result!!.geometry!!.location!!
            // Missing coordinates become empty strings rather than stopping the check.
            val lat = location.lat ?: ""
            val lng = location.lng ?: ""

            // The availability check runs when the store is delivered, through its own one-shot
            // observer for this selection.
            observeStore(availabilityAction(this, lat, lng))
        } else {
            runOnView { view.showMessage(context.getString(R.string.generic_error)) }
        }
    }

    internal fun onGotDeliveryFeeResponse(response: DeliveryFeeByLatLngResponse) {
        // Branch order matters: success wins first, then other_store_can_deliver but only with a
        // named store, then an error with a non-empty message. Example: status error, errorCode
        // other_store_can_deliver and a store name set goes to otherStoreDeliveryAction; without
        // the name it reaches the error branch only if message() is non-empty, else the generic
        // error.
        if ("success" == response.status) {
            runOnView(deliveryFeeSuccessAction(this, response))
        } else if ("other_store_can_deliver" == response.errorCode &&
                response.result?.store?.name != null) {
            runOnView(otherStoreDeliveryAction(this, response))
        } else if ("error" == response.status && TextHelper.firstNonEmpty(response.message()).isNotEmpty()) {
            runOnView(deliveryFeeErrorAction(this, response))
        } else {
            runOnView { view.showMessage(context.getString(R.string.generic_error)) }
        }
    }

}
