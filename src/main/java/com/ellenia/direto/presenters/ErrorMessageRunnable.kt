package com.ellenia.direto.presenters

/**
 * The server refused to list the cards and said why.
 */
class ErrorMessageRunnable(private val subscriber: LoadUserCardsSubscriber, private val message: String) : Runnable {
    override fun run() {
        // The server's own wording is shown as is, without a generic fallback.
        subscriber.presenter.view.showError(message)
    }
}
