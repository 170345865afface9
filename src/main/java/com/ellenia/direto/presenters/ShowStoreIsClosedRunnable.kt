/*
 * Tells the user the store is closed, naming the next opening when the business hours yield one,
 * and offers only a come-back-later button.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.StoreClosedDismissListener
import com.ellenia.direto.model.BusinessHour

class ShowStoreIsClosedRunnable(val outer: AboutToGoToPaymentAction) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        val nextOpeningText = BusinessHour.getNextOpeningText(view.mBusinessHours)
        // An empty next-opening text picks the plain closed message instead of the formatted one.
        val message = if (nextOpeningText.isEmpty()) {
            view.getString(R.string.store_closed)
        } else {
            view.getString(R.string.store_will_open_at, nextOpeningText)
        }
        AlertDialog.Builder(view.requireAppCompatActivity())
                .setTitle(R.string.store_unavailable_now)
                .setMessage(message)
                .setPositiveButton(R.string.come_back_later, StoreClosedDismissListener)
                .create()
                .show()
    }
}
