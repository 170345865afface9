package com.ellenia.direto.presenters

/**
 * The user wants to change the schedule: a scheduled order may go back to "now" or get another
 * time; an order for now goes straight to the date and time picker.
 */
class ChangeScheduleAction(val presenter: ReviewOrderPresenter) : () -> Unit {
    override fun invoke() {
        // A missing scheduledTime counts as 0, an order for now; only positive times are
        // scheduled.
        if ((presenter.cart?.cart?.scheduledTime ?: 0L) > 0L) {
            presenter.runOnUi(ShowScheduleOrOrderNowRunnable(this))
        } else {
            presenter.runOnUi(Runnable { presenter.mView.openScheduleOrder() })
        }
    }
}
