package com.ellenia.direto.presenters

import com.ellenia.direto.model.Card

/**
 * Shows the user's saved cards to pick from.
 */
class CardsListRunnable(private val subscriber: LoadUserCardsSubscriber, private val cards: List<Card>) : Runnable {
    override fun run() {
        // Reaches the view through the subscriber, which holds the presenter.
        subscriber.presenter.view.showCards(cards)
    }
}
