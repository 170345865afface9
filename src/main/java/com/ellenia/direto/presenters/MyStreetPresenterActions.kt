package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.model.wrapper.AutoCompleteDetailResponse
import com.ellenia.direto.model.wrapper.AutoCompleteResponse
import com.ellenia.direto.model.wrapper.DeliveryFeeByLatLngResponse
import rx.Subscriber

// The steps of MyStreetPresenter's street search: the suggestions for the typed street, the
// details of the chosen one, then whether the store delivers at its point.

/**
 * Colours the screen with the store's colour.
 */
internal fun storeLoadedAction(p: MyStreetPresenter): () -> Unit = {
    val color = p.store?.primaryColor
    p.runOnView { p.view.updateColor(color) }
}

internal fun autocompleteStartedAction(p: MyStreetPresenter) = Runnable {
    p.view.clearAddressError()
}

internal fun autocompleteSubscriber(p: MyStreetPresenter, query: String): Subscriber<AutoCompleteResponse> =
        object : Subscriber<AutoCompleteResponse>() {
            override fun onNext(response: AutoCompleteResponse) {
                p.onGotAutoCompleteResponse(response, query)
            }

            override fun onError(e: Throwable) {
                p.runOnView(AutocompleteNetworkErrorAction(p))
            }

            override fun onCompleted() {
                p.runOnView { p.view.hideLoading() }
            }
        }

/**
 * Keeps the suggestions, so the list can be drawn again, and shows them.
 */
internal fun autocompleteResultAction(p: MyStreetPresenter, response: AutoCompleteResponse, query: String) = Runnable {
    p.predictions = response.predictions.orEmpty()
    p.searchQuery = query
    p.view.showPredictions(p.predictionsOrEmpty, query)
}

internal fun predictionDetailStartedAction(p: MyStreetPresenter) = Runnable {
    p.view.showLoading()
}

internal fun predictionDetailSubscriber(p: MyStreetPresenter): Subscriber<AutoCompleteDetailResponse> =
        object : Subscriber<AutoCompleteDetailResponse>() {
            override fun onNext(response: AutoCompleteDetailResponse) {
                // The delivery check that may follow shows the loading again.
                p.runOnView { p.view.hideLoading() }
                p.onGotPredictionDetailResponse(response)
            }

            override fun onError(e: Throwable) {
                p.runOnView(PredictionDetailErrorAction(p))
            }

            override fun onCompleted() {}
        }

/**
 * Fills the address being built from one part of the chosen place.
 */
internal fun addressComponentSubscriber(p: MyStreetPresenter): Subscriber<AutoCompleteDetailResponse.AddressComponent> =
        object : Subscriber<AutoCompleteDetailResponse.AddressComponent>() {
            override fun onNext(component: AutoCompleteDetailResponse.AddressComponent) {
                val address = p.address ?: return
                val types = component.types.orEmpty()
                when {
                    "route" in types -> address.street = component.longName
                    "street_number" in types -> address.number = component.longName
                    "sublocality" in types || "sublocality_level_1" in types || "neighborhood" in types ->
                        address.neighborhood = component.longName
                    "locality" in types || "administrative_area_level_2" in types -> address.city = component.longName
                    "administrative_area_level_1" in types -> address.state = component.shortName ?: component.longName
                    "postal_code" in types -> address.zipCode = component.longName
                }
            }

            override fun onError(e: Throwable) {}

            override fun onCompleted() {}
        }

internal fun deliveryAvailabilityStartedAction(p: MyStreetPresenter) = Runnable {
    p.view.showLoading()
}

/**
 * Asks whether the store delivers at the chosen place, which gets the place's coordinates.
 */
internal fun availabilityAction(p: MyStreetPresenter, lat: String, lng: String): () -> Unit = {
    val store = p.store
    if (store != null) {
        p.address?.latitude = lat
        p.address?.longitude = lng
        p.deliveryFeeSubscription?.unsubscribe()
        p.deliveryFeeSubscription = p.app.webservices
                .deliveryFeeByLatLng(AppPreferences.getInstance().getBrand(p.app), store.encodedName, lat, lng)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<DeliveryFeeByLatLngResponse>() {
                    override fun onNext(response: DeliveryFeeByLatLngResponse) {
                        p.runOnView { p.view.hideLoading() }
                        p.onGotDeliveryFeeResponse(response)
                    }

                    override fun onError(e: Throwable) {
                        p.runOnView(DeliveryAvailabilityErrorAction(p))
                    }

                    override fun onCompleted() {}
                })
    }
}

/**
 * The store delivers there: on to the second step with the place's address and fee.
 */
internal fun deliveryFeeSuccessAction(p: MyStreetPresenter, response: DeliveryFeeByLatLngResponse) = Runnable {
    val address = p.address
    if (address != null) {
        address.deliveryFee = response.result?.deliveryFee
        p.view.hideAddressList()
        p.view.showSecondStep(address)
    }
}

internal fun otherStoreDeliveryAction(p: MyStreetPresenter, response: DeliveryFeeByLatLngResponse) = Runnable {
    p.view.showOtherStoreRedirect(response.result!!.store!!.encodedName)
}

internal fun deliveryFeeErrorAction(p: MyStreetPresenter, response: DeliveryFeeByLatLngResponse) = Runnable {
    p.view.showMessage(response.message())
}
