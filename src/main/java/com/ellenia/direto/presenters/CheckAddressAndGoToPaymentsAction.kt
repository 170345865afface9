package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.utils.CartUtil

/**
 * Before the payment screen opens, the order's address is sent to the server again, which
 * answers it with the delivery fee that holds now; a loading dialog shows meanwhile.
 */
class CheckAddressAndGoToPaymentsAction(val presenter: ReviewOrderPresenter) : () -> Unit {
    override fun invoke() {
        // Without a store or an address nothing happens and no dialog shows.
        val store = presenter.mStoreLiveData.value ?: return
        val address = presenter.addressSubject.value ?: return
        presenter.runOnUi(ShowLoadingDialogRunnable(this))
        // The fee the cart shows now, 0.0 when absent; the subscriber compares the server's new
        // fee against it.
        val previousFee = CartUtil.calculateTotals(presenter.cart?.cart, address, store, false)["delivery_fee"] ?: 0.0
        presenter.addressCheck = presenter.app.webservices
                .setAddress(AppPreferences.getInstance().getBrand(presenter.app), store.hash, "", address.toRequestMap("address"))
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(CheckAddressAndGoToPaymentsSubscriber(this, address, previousFee))
    }
}
