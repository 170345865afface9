/*
 * This is a plain function that may be called many times. A call made before the store is set
 * returns without marking anything, so a later call can still go ahead. After the first call that
 * finds a store, every later call does nothing. A server check cancels the presenter's previous
 * dataSubscription and stores the new one in its place, so each presenter has only one check
 * running. Both the answer and a failure enable the form again before anything else is shown.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.DeliveryFeeByLatLngResponse
import com.ellenia.direto.utils.OtherStoreRedirectDialog
import rx.Subscriber
import timber.log.Timber

/**
 * Confirms the address of the second step once the store is known: it asks the server whether the
 * store delivers at the address's point and, if so, hands the address with its fee to the tab.
 * An address that may lie outside the delivery area (a billing address) is handed over at once.
 * Runs once, though the store may be emitted again.
 */
internal class ProcessAddressConfirmationAction(private val presenter: AddressSecondStepPresenter,
                                                private val address: Address) : () -> Unit {
    /**
     * This is set before any work starts, so a failed check is never repeated by this instance;
     * another attempt needs a new action.
     */
    private var done = false

    override fun invoke() {
        val store = presenter.store
        if (done || store == null) {
            return
        }
        done = true
        // A non-empty ignoreDeliveryArea skips the server, and the address goes on with the fee it
        // already has.
        if (presenter.ignoreDeliveryArea.isNotEmpty()) {
            presenter.runOnView(Runnable { presenter.view.secondStepParent.onAddressSelected(address) })
            return
        }

        presenter.dataSubscription?.unsubscribe()
        // The form is disabled while the request runs; onNext and onError each enable it again.
        presenter.runOnView(Runnable { presenter.view.disableForm() })
        // A missing latitude or longitude is sent as an empty string, and the call still goes out.
        presenter.dataSubscription = presenter.app.webservices
                .deliveryFeeByLatLng(AppPreferences.getInstance().getBrand(presenter.app), store.encodedName,
                        address.latitude ?: "", address.longitude ?: "")
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<DeliveryFeeByLatLngResponse>() {
                    override fun onNext(response: DeliveryFeeByLatLngResponse) {
                        presenter.runOnView(Runnable { presenter.view.enableForm() })
                        val otherStore = response.result?.store
                        val message = response.message()
                        // The branches are tried in order. A success status wins even when an
                        // error code is also set. The redirect needs both the code and a store. An
                        // error status without a message falls through to the generic error, as
                        // does any other status.
                        when {
                            "success" == response.status -> {
                                // The server's fee replaces the address's fee only when the server
                                // gives one; a null result or a null fee keeps the old fee.
                                val confirmed = address.copy(deliveryFee = response.result?.deliveryFee ?: address.deliveryFee)
                                presenter.runOnView(Runnable { presenter.view.secondStepParent.onAddressSelected(confirmed) })
                            }
                            "other_store_can_deliver" == response.errorCode && otherStore != null -> presenter.runOnView(Runnable {
                                OtherStoreRedirectDialog(presenter.view.requireActivity(), otherStore.encodedName).show()
                            })
                            "error" == response.status && !message.isNullOrEmpty() ->
                                presenter.runOnView(Runnable { presenter.view.showMessage(message) })
                            else -> presenter.runOnView(AddressSecondStepGenericErrorRunnable(presenter))
                        }
                    }

                    override fun onError(e: Throwable) {
                        Timber.w(e, "Delivery check of the address failed")
                        presenter.runOnView(Runnable { presenter.view.enableForm() })
                        presenter.runOnView(AddressSecondStepNetworkErrorRunnable(presenter))
                    }

                    override fun onCompleted() {}
                })
    }
}
