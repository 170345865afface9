package com.ellenia.direto.presenters

/**
 * The build for the store's review: cards are neither saved nor paid with Google Pay.
 */
class GoogleReviewRunnable(private val subscriber: LoadUserCardsSubscriber) : Runnable {
    override fun run() {
        val view = subscriber.presenter.view
        view.showStoreId(subscriber.store.id)
        // Unlike DefaultCardsRunnable, saving cards and Google Pay stay off whatever the resources
        // say.
        view.setSaveCardAvailable(false)
        view.setGooglePayConfig(false, null)
    }
}
