package com.ellenia.direto.presenters

import com.google.android.gms.maps.model.LatLng
import rx.Subscriber
import timber.log.Timber

/**
 * Opens the map at the place Places found for the typed address; when none is found the map opens
 * at the coordinates the address already has.
 */
internal class ConfirmAddressSubscriber(private val presenter: AddressSecondStepPresenter, private val query: String) : Subscriber<LatLng>() {

    override fun onNext(latLng: LatLng) {
        presenter.runOnView(Runnable {
            presenter.view.hideLoading()
            presenter.view.openMap(latLng)
        })
    }

    /**
     * Any error, not only an empty search, still opens the map, with null.
     */
    override fun onError(e: Throwable) {
        Timber.w(e, "No place found for %s", query)
        presenter.runOnView(Runnable {
            presenter.view.hideLoading()
            presenter.view.openMap(null)
        })
    }

    /**
     * The map opens from onNext or onError; completion adds nothing.
     */
    override fun onCompleted() {}
}
