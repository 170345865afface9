/*
 * The presenter keeps one request in subscription. A new load unsubscribes the previous one, and
 * onDestroy ends the last one. The public cancelled flag is reset to false on each load. While it
 * is true, both the answer and a failure are ignored, and the loading dialog is not touched by
 * this code.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.fragments.ScheduleOrderFragment
import com.ellenia.direto.model.wrapper.AvailableDaysResponse
import rx.Subscriber
import rx.Subscription

/**
 * Loads the days and times the chosen store takes scheduled orders for, and offers them in a
 * date picker. Closing the loading dialog first (cancelled) drops the answer.
 */
class ScheduleOrderPresenter : SimplePresenter<ScheduleOrderFragment>() {
    var cancelled: Boolean = false
    private var subscription: Subscription? = null

    fun loadAvailableDays() {
        subscription?.unsubscribe()
        cancelled = false
        runOnView(Runnable { view.showLoading() })
        // With no store chosen, this falls back to 0, and that id is still sent, as a string.
        val storeId = AppPreferences.getInstance().getLong(AppPreferences.ACTIVE_STORE_ID, 0L)
        subscription = app.webservices
                .availableDays(AppPreferences.getInstance().getBrand(app), storeId.toString())
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<AvailableDaysResponse>() {
                    override fun onNext(response: AvailableDaysResponse?) {
                        if (cancelled) {
                            return
                        }
                        runOnView(Runnable { view.hideLoading() })
                        // Days without times are dropped and the rest are sorted by date(), so the
                        // first and last entries are the picker's bounds. For example, days 3, 1
                        // and 2, where day 2 has no times, give bounds 1 and 3.
                        val days = response?.data?.availableDays.orEmpty()
                                .filter { !it.times().isNullOrEmpty() }
                                .sortedBy { it.date() }
                        // A non-success status, a null response and an empty day list all lead to
                        // the same cannot-schedule message.
                        if (response?.status() != "success" || days.isEmpty()) {
                            runOnView(CannotScheduleOrderNowRunnable(this@ScheduleOrderPresenter))
                            return
                        }
                        runOnView(ShowDatePickerRunnable(this@ScheduleOrderPresenter, days.first().date(), days.last().date(), days))
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        if (cancelled) {
                            return
                        }
                        runOnView(Runnable {
                            view.hideLoading()
                            // The retry calls loadAvailableDays again, which resets cancelled and
                            // shows the loading dialog again.
                            view.showError(e, Runnable { loadAvailableDays() })
                        })
                    }
                })
    }

    override fun onDestroy() {
        // Unsubscribing before the base class's teardown keeps a late answer from reaching onNext
        // or onError.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
