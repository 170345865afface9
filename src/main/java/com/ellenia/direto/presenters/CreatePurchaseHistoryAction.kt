/*
 * Builds an online-payment purchase-history record from the cart, its items and the presenter's
 * purchase id, total, store and address, inserts it through the repository, then tells the
 * presenter the history exists.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.extensions.formatCurrency
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.utils.Converters

internal class CreatePurchaseHistoryAction(
        private val parent: PurchaseHistoryCallback,
        private val cart: Cart?,
        private val cartWithItems: CartWithItems?) : () -> Unit {

    override fun invoke() {
        val time = System.currentTimeMillis()
        // A null cart or a scheduled time of 0 or less means not scheduled, so scheduledTime 0
        // gives status WAITING and createdAt now, while a positive value gives SCHEDULED and
        // createdAt equal to that time.
        val scheduledAt = cart?.scheduledTime ?: 0
        val isScheduled = scheduledAt > 0
        val status = if (isScheduled) "SCHEDULED" else "WAITING"
        val createdAt = if (isScheduled) cart?.scheduledTime else time
        val history = PurchaseHistory(
                OnlinePaymentPresenter.getPurchaseId(parent.presenter),
                parent.presenter.store!!.id,
                createdAt,
                status,
                OnlinePaymentPresenter.getTotal(parent.presenter).formatCurrency(parent.presenter.app),
                parent.presenter.app.getString(R.string.online_payment),
                isScheduled,
                Converters.toItemsList(cartWithItems?.items ?: arrayListOf()),
                parent.presenter.address)

        // Without a repository nothing is stored, yet the presenter is still notified.
        parent.presenter.purchaseHistoryRepository?.insert(history, null)
        OnlinePaymentPresenter.onPurchaseHistoryCreated(parent.presenter)
    }

}
