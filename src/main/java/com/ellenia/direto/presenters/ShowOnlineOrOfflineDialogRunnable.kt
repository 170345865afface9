/*
 * Shows a dialog that offers to pay online or offline, then wires its two buttons. The online
 * button is tinted with the view's color. Each button gets a listener that holds the view and the
 * dialog.
 */
package com.ellenia.direto.presenters

import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.widget.Button
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.extensions.applyColor
import com.ellenia.direto.fragments.PayOfflineClickListener
import com.ellenia.direto.fragments.PayOnlineClickListener

class ShowOnlineOrOfflineDialogRunnable(val outer: AboutToGoToPaymentAction) : Runnable {
    override fun run() {
        val reviewOrderFragment = outer.presenter.mView
        val dialog = AlertDialog.Builder(reviewOrderFragment.requireAppCompatActivity())
                .setView(R.layout.dialog_pay_online_or_offline)
                .setCancelable(true)
                .show()
        // The lookups are nullable, so a button missing from the layout is just skipped.
        val payOnlineBtn: Button? = dialog.findViewById(R.id.pay_online_btn)
        val payOfflineBtn: Button? = dialog.findViewById(R.id.pay_offline_btn)
        // parseColor throws if mColor is not a valid color string.
        payOnlineBtn?.applyColor(Color.parseColor(reviewOrderFragment.mColor))
        payOnlineBtn?.setOnClickListener(PayOnlineClickListener(reviewOrderFragment, dialog))
        payOfflineBtn?.setOnClickListener(PayOfflineClickListener(reviewOrderFragment, dialog))
    }
}
