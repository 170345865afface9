package com.ellenia.direto.presenters

import com.ellenia.direto.interfaces.PaymentFragmentInterface

/**
 * The user has no saved card: the new card form shows.
 */
class NoCardsRunnable(private val subscriber: LoadUserCardsSubscriber) : Runnable {
    override fun run() {
        (subscriber.presenter.view as PaymentFragmentInterface).instanceKey()
    }
}
