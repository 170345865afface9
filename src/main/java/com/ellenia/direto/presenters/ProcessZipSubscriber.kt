package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.DeliveryFeeByLatLngResponse
import rx.Subscriber
import timber.log.Timber

/**
 * Shows the answer of a zip code lookup: the second step with the zip code's address (the full
 * form when it has no street), the store that delivers there instead, or the server's message.
 */
internal class ProcessZipSubscriber(val outer: ProcessZipAction) : Subscriber<DeliveryFeeByLatLngResponse>() {

    override fun onNext(response: DeliveryFeeByLatLngResponse) {
        val presenter = outer.presenter
        // Loading is hidden first, whatever the outcome.
        presenter.runOnView { presenter.view.hideLoading() }
        val address = response.result?.address
        val otherStore = response.result?.store
        val message = response.message()
        when {
            "success" == response.status && address != null -> {
                // The server's fee wins; the address keeps its own only when none comes back.
                val found = address.copy(deliveryFee = response.result?.deliveryFee ?: address.deliveryFee)
                // The flag asks for the full form when the street is null or empty.
                presenter.runOnView { presenter.view.showSecondStep(found, found.street.isNullOrEmpty()) }
            }
            "other_store_can_deliver" == response.errorCode && otherStore != null ->
                presenter.runOnView { presenter.view.showOtherStoreRedirect(otherStore.encodedName) }
            "error" == response.status && !message.isNullOrEmpty() ->
                presenter.runOnView { presenter.view.showZipError(message) }
            else -> presenter.runOnView(ProcessZipOnNextRunnable(this))
        }
    }

    override fun onError(e: Throwable) {
        Timber.w(e, "Zip code lookup failed")
        val presenter = outer.presenter
        presenter.runOnView { presenter.view.hideLoading() }
        presenter.runOnView(ProcessZipOnErrorRunnable(this))
    }

    override fun onCompleted() {}
}
