package com.ellenia.direto.presenters

/**
 * Keeps the order just paid online in the purchase history, from the cart it was paid for.
 */
class PurchaseHistoryCallback(val presenter: OnlinePaymentPresenter) : () -> Unit {
    override fun invoke() {
        val cartWithItems = presenter.cartWithItems
        // The cart is read when this runs; a null holder passes null for both.
        CreatePurchaseHistoryAction(this, cartWithItems?.cart, cartWithItems)()
    }
}
