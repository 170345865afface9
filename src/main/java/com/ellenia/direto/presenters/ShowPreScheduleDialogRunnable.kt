/*
 * Asks the user to choose a schedule. OK goes to a listener that holds the view, cancel goes to a
 * shared listener, and back can also dismiss it.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.CancelScheduleListener
import com.ellenia.direto.fragments.OkScheduleListener

class ShowPreScheduleDialogRunnable(val outer: AboutToGoToPaymentAction) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        AlertDialog.Builder(view.requireAppCompatActivity())
                .setMessage(R.string.choose_your_schedule)
                .setPositiveButton(R.string.ok_schedule, OkScheduleListener(view))
                .setNeutralButton(R.string.cancel, CancelScheduleListener)
                .setCancelable(true)
                .show()
    }
}
