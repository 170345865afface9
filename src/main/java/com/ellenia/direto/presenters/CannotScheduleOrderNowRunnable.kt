/*
 * Runnable that, when run, shows the localized cannot-schedule-order-now message on the
 * ScheduleOrderPresenter's view.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class CannotScheduleOrderNowRunnable(private val presenter: ScheduleOrderPresenter) : Runnable {

    override fun run() {
        presenter.view.showMessage(presenter.app.getString(R.string.cannot_schedule_order_now))
    }

}
