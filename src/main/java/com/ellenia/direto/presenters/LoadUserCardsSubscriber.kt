/*
 * Turns a user-cards response into runnables posted to the presenter's view. A null response, a
 * failure or a success each yields a matching runnable. onCompleted hides the progress, and
 * onError offers a retry that reruns loadUserCards with the same store before hiding the progress.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.CardsResponse
import com.ellenia.direto.utils.OnNextSubscriber

class LoadUserCardsSubscriber(val presenter: OnlinePaymentPresenter, val store: Store) : OnNextSubscriber<CardsResponse>() {

    override fun onNext(value: CardsResponse?) {
        if (value == null) {
            presenter.runOnView(NoResponseRunnable(this))
            return
        }
        val isSuccess = ("success" == value.status)
        // Failure is any status other than exactly "success", or a success with no cardsList. A
        // non-empty message is shown; otherwise the generic error is shown.
        if (!isSuccess || value.cardsList == null) {
            val message = value.message
            if (message?.isNotEmpty() == true) {
                presenter.runOnView(ErrorMessageRunnable(this, message))
            } else {
                presenter.runOnView(FinishOrderGenericErrorRunnable(presenter))
            }
            return
        }
        // This runs before the empty-cards check, so the chosen runnable is posted even when no
        // cards follow.
        if (presenter.app.resources.getBoolean(R.bool.isForGoogleReview)) {
            presenter.runOnView(GoogleReviewRunnable(this))
        } else {
            presenter.runOnView(DefaultCardsRunnable(this))
        }
        val cardsList = value.cardsList!!
        val cards = cardsList.cards
        if (cards == null || cards.isEmpty()) {
            presenter.runOnView(NoCardsRunnable(this))
            return
        }
        presenter.runOnView(CardsListRunnable(this, cards))
    }

    override fun onCompleted() {
        presenter.runOnView(Runnable {
            presenter.view.hideProgress()
        })
    }

    override fun onError(e: Throwable) {
        presenter.runOnView(Runnable {
            presenter.view.showRetry(e, Runnable { OnlinePaymentPresenter.loadUserCards(presenter, store) })
        })
        presenter.runOnView(Runnable {
            presenter.view.hideProgress()
        })
    }
}
