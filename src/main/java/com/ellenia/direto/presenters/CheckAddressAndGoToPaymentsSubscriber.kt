/*
 * Handles the response to the address re-check started by CheckAddressAndGoToPaymentsAction. Both
 * onNext and onError set the presenter ready again and dismiss the loading dialog before taking
 * any other step.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.utils.CartUtil
import rx.Subscriber

/**
 * The server's answer to the address check. The same fee goes on to payments; a changed fee is
 * kept with the address and the user is asked to accept it; a refused address shows the
 * server's message.
 */
class CheckAddressAndGoToPaymentsSubscriber(
        val outer: CheckAddressAndGoToPaymentsAction,
        private val address: Address,
        private val previousFee: Double) : Subscriber<AddressResponse>() {

    override fun onNext(response: AddressResponse?) {
        val presenter = outer.presenter
        presenter.ready = true
        presenter.runOnUi(Runnable { presenter.mView.dismissDialog() })
        val checked = response?.wrapper?.address
        val store = presenter.mStoreLiveData.value
        if (response?.status == "success" && checked != null && store != null) {
            // The copy ties the address to the current store and takes the server's fee, so
            // calculateTotals below prices the cart as the server now would.
            val updated = address.copy(storeId = store.id, deliveryFee = checked.deliveryFee)
            val currentFee = CartUtil.calculateTotals(presenter.cart?.cart, updated, store, false)["delivery_fee"] ?: 0.0
            // Fees that differ by less than a cent count as unchanged. A previous fee of 5.00 and
            // a current one of 5.004 differ by 0.004, so payments open. 5.00 and 6.50 differ by
            // 1.50, so the updated address is saved and the user is asked to accept the new fee.
            if (Math.abs(currentFee - previousFee) >= 0.01) {
                presenter.mAddressRepository.save(updated)
                presenter.runOnUi(ShowDeliveryFeeChangedRunnable(this, previousFee, currentFee))
            } else {
                presenter.runOnUi(Runnable { presenter.mView.openPaymentMethods() })
            }
        } else if (!response?.message.isNullOrEmpty()) {
            // Reached only when the check did not succeed and the message is non-empty, which
            // means response and message are both non-null here.
            presenter.runOnUi(Runnable { presenter.mView.showSnackbar(response!!.message!!) })
        } else {
            presenter.runOnUi(ShowGenericErrorRunnable(this))
        }
    }

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        val presenter = outer.presenter
        presenter.ready = true
        presenter.runOnUi(Runnable { presenter.mView.dismissDialog() })
        presenter.runOnUi(ShowGenericNetworkErrorRunnable(this))
    }
}
