package com.ellenia.direto.presenters

/**
 * Works the order's totals out again once the cart is there; the presenter shows them only when it
 * also has an address.
 */
class SafeUpdateTotalCallback(private val presenter: ReviewOrderPresenter) : () -> Unit {

    override fun invoke() {
        // Address is not checked here; onCalculateTotal holds back display until both are known.
        presenter.onCalculateTotal()
    }
}
