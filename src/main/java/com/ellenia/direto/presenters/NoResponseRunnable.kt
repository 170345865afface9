package com.ellenia.direto.presenters

/**
 * The cards request answered nothing: the user may ask again.
 */
class NoResponseRunnable(private val subscriber: LoadUserCardsSubscriber) : Runnable {
    override fun run() {
        // No message is given; retrying reloads the cards from the same store.
        subscriber.presenter.view.showRetry(null, Runnable {
            OnlinePaymentPresenter.loadUserCards(subscriber.presenter, subscriber.store)
        })
    }
}
