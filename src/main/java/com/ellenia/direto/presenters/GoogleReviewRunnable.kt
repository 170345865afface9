package com.ellenia.direto.presenters

import com.ellenia.direto.interfaces.PaymentFragmentInterface

/**
 * The build for the store's review: cards are neither saved nor paid with Google Pay.
 */
class GoogleReviewRunnable(private val subscriber: LoadUserCardsSubscriber) : Runnable {
    override fun run() {
        val view = subscriber.presenter.view as PaymentFragmentInterface
        view.showStoreId(subscriber.store.id)
        view.setSaveCardAvailable(false)
        view.setGooglePayConfig(false, null)
    }
}
