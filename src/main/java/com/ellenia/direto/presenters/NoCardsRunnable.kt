package com.ellenia.direto.presenters

/**
 * The user has no saved card: the new card form shows.
 */
class NoCardsRunnable(private val subscriber: LoadUserCardsSubscriber) : Runnable {
    /**
     * Posted when the cards answer lists none, so the user adds a card.
     */
    override fun run() {
        subscriber.presenter.view.showNewCardForm()
    }
}
