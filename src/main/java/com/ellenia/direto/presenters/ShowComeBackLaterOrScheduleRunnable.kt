/*
 * Shows a store-unavailable dialog that lets the user come back later or schedule the order
 * instead. The message names the next opening when the business hours yield one.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.ComeBackLaterListener
import com.ellenia.direto.fragments.ComeBackScheduleOrderListener
import com.ellenia.direto.model.BusinessHour

class ShowComeBackLaterOrScheduleRunnable(val outer: AboutToGoToPaymentAction) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        val nextOpeningText = BusinessHour.getNextOpeningText(view.mBusinessHours)
        // An empty next-opening text falls back to the plain scheduled-order message; otherwise
        // the text fills the format argument.
        val message = if (nextOpeningText.isEmpty()) {
            view.getString(R.string.store_closed_with_scheduled_order)
        } else {
            view.getString(R.string.store_will_open_at_with_scheduled_order, nextOpeningText)
        }
        AlertDialog.Builder(view.requireAppCompatActivity())
                .setTitle(R.string.store_unavailable_now)
                .setMessage(message)
                .setPositiveButton(R.string.come_back_later, ComeBackLaterListener)
                .setNeutralButton(R.string.schedule_order, ComeBackScheduleOrderListener(view))
                .create()
                .show()
    }
}
