/*
 * Takes an address lookup response, copies its delivery fee onto the given address and saves it
 * through the presenter. When the stream completes or fails, the view's loading state is hidden on
 * the UI thread. A failure also shows a network error.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.utils.OnNextSubscriber
import timber.log.Timber

class UpdateOldDeliveryFeeSubscriber(val presenter: ReviewOrderPresenter, val address: Address) : OnNextSubscriber<Any?>() {
    override fun onNext(result: Any?) {
        // This cast throws if the stream emits anything other than an AddressResponse.
        result as AddressResponse

        when {
            // All three checks must pass; a non-success status, a missing wrapper or a missing
            // address only logs and leaves the fee unchanged.
            result.status == "success" && result.wrapper != null && result.wrapper!!.address != null -> {
                val deliveryFee = result.wrapper!!.address!!.deliveryFee
                address.deliveryFee = deliveryFee
                presenter.saveAddress(address)
            }
            else -> {
                Timber.e(Throwable(), "tried to update delivery fee, but the new one is not good")
            }
        }
    }

    override fun onCompleted() {
        presenter.runOnUiThread(Runnable { presenter.mView.hideLoading() })
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // The snackbar and the hide-loading step are posted as separate UI-thread tasks, in that
        // order.
        presenter.runOnUiThread(Runnable { presenter.mView.showSnackbar(presenter.app.getString(R.string.generic_network_error))})
        presenter.runOnUiThread(Runnable { presenter.mView.hideLoading() }) }
}
