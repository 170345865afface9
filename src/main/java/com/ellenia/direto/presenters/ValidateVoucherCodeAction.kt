package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import rx.Subscription

/**
 * Asks the server whether the voucher code holds for the store and an order of this subtotal.
 */
class ValidateVoucherCodeAction(
        val presenter: ReviewOrderPresenter,
        private val storeId: Long,
        private val voucherCode: String,
        private val subtotal: String) : () -> Subscription? {

    override fun invoke(): Subscription? {
        // With no loaded store no request is made and null is returned, so there is nothing to
        // cancel.
        val store = presenter.mStoreLiveData.value ?: return null
        return presenter.app.webservices
                .validateVoucherCode(AppPreferences.getInstance().getBrand(presenter.app), store.hash, voucherCode, subtotal)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(ValidateVoucherCodeCallback(this, storeId))
    }
}
