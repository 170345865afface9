/*
 * Top-level factories that build the callbacks MyStreetPresenter hands to its requests and to its
 * view queue. The Runnables and lambdas run against the view and read or write the presenter's
 * shared state: store, predictions, searchQuery, address and deliveryFeeSubscription. The
 * Subscribers pass each response to a presenter method, which picks the next action. The address
 * filled from the place details carries latitude, longitude and delivery fee into the second step.
 */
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
internal fun storeLoadedAction(presenter: MyStreetPresenter): () -> Unit = {
    val color = presenter.store?.primaryColor
    presenter.runOnView { presenter.view.updateColor(color) }
}

/**
 * Clears any earlier address error as a new search starts.
 */
internal fun autocompleteStartedAction(presenter: MyStreetPresenter) = Runnable {
    presenter.view.clearAddressError()
}

/**
 * hideLoading runs only in onCompleted. onError hands the view to AutocompleteNetworkErrorAction
 * instead.
 */
internal fun autocompleteSubscriber(presenter: MyStreetPresenter, query: String): Subscriber<AutoCompleteResponse> =
        object : Subscriber<AutoCompleteResponse>() {
            override fun onNext(response: AutoCompleteResponse) {
                presenter.onGotAutoCompleteResponse(response, query)
            }

            override fun onError(e: Throwable) {
                presenter.runOnView(AutocompleteNetworkErrorAction(presenter))
            }

            override fun onCompleted() {
                presenter.runOnView { presenter.view.hideLoading() }
            }
        }

/**
 * Keeps the suggestions, so the list can be drawn again, and shows them.
 */
internal fun autocompleteResultAction(presenter: MyStreetPresenter, response: AutoCompleteResponse, query: String) = Runnable {
    // A null prediction list is stored as empty, so the list can be drawn again without null
    // checks.
    presenter.predictions = response.predictions.orEmpty()
    presenter.searchQuery = query
    presenter.view.showPredictions(presenter.predictionsOrEmpty, query)
}

internal fun predictionDetailStartedAction(presenter: MyStreetPresenter) = Runnable {
    presenter.view.showLoading()
}

internal fun predictionDetailSubscriber(presenter: MyStreetPresenter): Subscriber<AutoCompleteDetailResponse> =
        object : Subscriber<AutoCompleteDetailResponse>() {
            override fun onNext(response: AutoCompleteDetailResponse) {
                // The delivery check that may follow shows the loading again.
                presenter.runOnView { presenter.view.hideLoading() }
                // The loading is hidden first, because a delivery check started by the presenter
                // shows it again through deliveryAvailabilityStartedAction.
                presenter.onGotPredictionDetailResponse(response)
            }

            override fun onError(e: Throwable) {
                presenter.runOnView(PredictionDetailErrorAction(presenter))
            }

            override fun onCompleted() {}
        }

/**
 * Fills the address being built from one part of the chosen place.
 */
internal fun addressComponentSubscriber(presenter: MyStreetPresenter): Subscriber<AutoCompleteDetailResponse.AddressComponent> =
        object : Subscriber<AutoCompleteDetailResponse.AddressComponent>() {
            // Called once per component of the chosen place, and each call writes into the same
            // presenter.address.
            override fun onNext(component: AutoCompleteDetailResponse.AddressComponent) {
                // Components that arrive while no address is being built are dropped.
                val address = presenter.address ?: return
                val types = component.types.orEmpty()
                // The first matching branch wins. A component whose types include both route and
                // street_number sets only the street, and one with none of these types changes
                // nothing.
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

            // An error ends the component stream silently, and the fields keep whatever they had
            // been set to so far.
            override fun onError(e: Throwable) {}

            override fun onCompleted() {}
        }

internal fun deliveryAvailabilityStartedAction(presenter: MyStreetPresenter) = Runnable {
    presenter.view.showLoading()
}

/**
 * Asks whether the store delivers at the chosen place, which gets the place's coordinates.
 */
internal fun availabilityAction(presenter: MyStreetPresenter, lat: String, lng: String): () -> Unit = {
    val store = presenter.store
    if (store != null) {
        // The coordinates are written before the request, so an address that reaches the second
        // step holds them. With no store, neither the coordinates nor the request are set.
        presenter.address?.latitude = lat
        presenter.address?.longitude = lng
        // Cancels a delivery check still in flight, so only the latest chosen place gets an
        // answer.
        presenter.deliveryFeeSubscription?.unsubscribe()
        presenter.deliveryFeeSubscription = presenter.app.webservices
                .deliveryFeeByLatLng(AppPreferences.getInstance().getBrand(presenter.app), store.encodedName, lat, lng)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<DeliveryFeeByLatLngResponse>() {
                    override fun onNext(response: DeliveryFeeByLatLngResponse) {
                        presenter.runOnView { presenter.view.hideLoading() }
                        presenter.onGotDeliveryFeeResponse(response)
                    }

                    override fun onError(e: Throwable) {
                        presenter.runOnView(DeliveryAvailabilityErrorAction(presenter))
                    }

                    override fun onCompleted() {}
                })
    }
}

/**
 * The store delivers there: on to the second step with the place's address and fee.
 */
internal fun deliveryFeeSuccessAction(presenter: MyStreetPresenter, response: DeliveryFeeByLatLngResponse) = Runnable {
    val address = presenter.address
    if (address != null) {
        // A null result leaves the delivery fee null on the address passed to the second step.
        address.deliveryFee = response.result?.deliveryFee
        presenter.view.hideAddressList()
        presenter.view.showSecondStep(address)
    }
}

internal fun otherStoreDeliveryAction(presenter: MyStreetPresenter, response: DeliveryFeeByLatLngResponse) = Runnable {
    // Assumes the response carries a result with a store. The redirect uses that other store's
    // encoded name.
    presenter.view.showOtherStoreRedirect(response.result!!.store!!.encodedName)
}

internal fun deliveryFeeErrorAction(presenter: MyStreetPresenter, response: DeliveryFeeByLatLngResponse) = Runnable {
    // Shows the server's own message for a refused delivery.
    presenter.view.showMessage(response.message())
}
