package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

/**
 * A new card may be saved, and Google Pay is offered when the app is set up for it.
 */
class DefaultCardsRunnable(private val subscriber: LoadUserCardsSubscriber) : Runnable {
    override fun run() {
        val app = subscriber.presenter.app
        val view = subscriber.presenter.view
        view.showStoreId(subscriber.store.id)
        view.setSaveCardAvailable(true)
        // Whether Google Pay shows, and its merchant id, both come from app resources.
        view.setGooglePayConfig(app.resources.getBoolean(R.bool.google_pay_enabled), app.getString(R.string.google_pay_merchant_id))
    }
}
