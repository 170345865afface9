package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.repositories.PurchaseHistoryRepository
import com.ellenia.direto.utils.CartUtil
import javax.inject.Inject
import rx.Subscription

/**
 * Paying online: the user's saved cards, or a new card or Google Pay from the card form. A paid
 * order is kept in the purchase history, the cart is emptied and the checkout-done dialog shows.
 */
class OnlinePaymentPresenter : PaymentPresenter() {
    @Inject
    @JvmField
    var purchaseHistoryRepository: PurchaseHistoryRepository? = null

    private var purchaseId: Long? = null
    /**
     * Set by calculateTotals once the cart and address are known; 0.0 before that.
     */
    private var total = 0.0
    private var discount = 0.0
    private var deliveryFee = 0.0
    private var invoice: Invoice? = null
    private var cardsSubscription: Subscription? = null
    private var paySubscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        // Inject before super.onCreate: PaymentPresenter's onCreate reads storeRepository and the
        // other injected repositories.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedState)
        // Keeps the latest invoice; pay sends whatever is held here, which is null when none has
        // come.
        invoices.getInvoice().observe(this, Observer { invoice = it })
        whenModelsLoaded {
            calculateTotals()
            // Shows the amount to pay, not the total before discount.
            runOnView(Runnable { view.showTotal(total - discount) })
        }
        // store is set only if super.onCreate found one; without it no cards load.
        store?.let { loadUserCards(this, it) }
    }

    override fun onDestroy() {
        cardsSubscription?.unsubscribe()
        paySubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * total is the order before discount (lines and delivery fee); the amount paid is total less
     * discount.
     */
    private fun calculateTotals() {
        // store!! holds here because the models load only after a store was found.
        val totals = CartUtil.calculateTotals(cartWithItems?.cart, address, store!!, false)
        total = totals["total"] ?: 0.0
        deliveryFee = totals["delivery_fee"] ?: 0.0
        // Missing keys count as 0. For example, total 60, total_with_discount 42 and delivery_fee
        // 8 give a discount of 10.
        discount = total - (totals["total_with_discount"] ?: 0.0) - deliveryFee
    }

    /**
     * Pays the order with the card (and Google Pay token) of the form.
     */
    fun pay(formData: OnlinePaymentFormData) {
        whenModelsLoaded {
            // Recomputed so the cart is paid as it stands now, not as it was when the screen
            // opened.
            calculateTotals()
            runOnView(Runnable { view.showLoading() })
            val payment = orderRequest(invoice, cartWithItems, total, discount, deliveryFee)
            payment["card"] = formData.card
            payment["saveCard"] = formData.saveCard
            payment["token"] = formData.token
            // Kept so onDestroy can stop the answer reaching a destroyed view.
            paySubscription = app.webservices
                    .pay(AppPreferences.getInstance().getBrand(app), store!!.encodedName, payment)
                    .compose(DefaultSchedulers.applySchedulers())
                    .subscribe(FinishOrderResponseCallback(this, formData))
        }
    }

    /**
     * The card form's Google Pay answer is ready.
     */
    fun onFormDataReady(formData: OnlinePaymentFormData) {
        pay(formData)
    }

    companion object {
        /**
         * These accessors let the helper classes in this package read and write private state.
         */
        fun getPurchaseId(presenter: OnlinePaymentPresenter): Long? = presenter.purchaseId

        fun setPurchaseId(presenter: OnlinePaymentPresenter, purchaseId: Long?) {
            presenter.purchaseId = purchaseId
        }

        /**
         * The amount paid.
         */
        fun getTotal(presenter: OnlinePaymentPresenter): Double = presenter.total - presenter.discount

        fun loadUserCards(presenter: OnlinePaymentPresenter, store: Store) {
            presenter.runOnView(Runnable { presenter.view.showLoading() })
            // A reload drops the earlier request, so only one answer reaches the view.
            presenter.cardsSubscription?.unsubscribe()
            presenter.cardsSubscription = presenter.app.webservices
                    .userCards(AppPreferences.getInstance().getBrand(presenter.app), store.encodedName)
                    .compose(DefaultSchedulers.applySchedulers())
                    .subscribe(LoadUserCardsSubscriber(presenter, store))
        }

        /**
         * The paid order is in the purchase history: the cart is emptied and checkout is done.
         */
        fun onPurchaseHistoryCreated(presenter: OnlinePaymentPresenter) {
            // Taken before clearCart, because the info reads cartWithItems, which clearing may
            // replace.
            val info = presenter.checkoutDoneInfo()
            // With no store held, the cart is left as it is.
            presenter.store?.let { presenter.carts.clearCart(it.id, null) }
            presenter.runOnView(Runnable {
                presenter.view.hideLoading()
                presenter.view.onPaymentSuccess()
                presenter.view.showCheckoutDone(info)
            })
        }
    }
}
