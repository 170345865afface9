/*
 * Asks whether to order now or schedule the order. Each choice goes to its own listener built with
 * the review view. The dialog can be dismissed without choosing.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.OrderNowListener
import com.ellenia.direto.fragments.ScheduleOrderChoiceListener

class ShowScheduleOrOrderNowRunnable(val outer: ChangeScheduleAction) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        AlertDialog.Builder(view.requireAppCompatActivity())
                .setMessage(view.getString(R.string.schedule_order_question))
                .setPositiveButton(R.string.order_now, OrderNowListener(view))
                .setNeutralButton(R.string.schedule_order, ScheduleOrderChoiceListener(view))
                .setCancelable(true)
                .show()
    }
}
