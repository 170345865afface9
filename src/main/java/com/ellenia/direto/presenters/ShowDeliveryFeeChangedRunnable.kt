/*
 * Warns that the delivery fee changed, shows the previous and current fees formatted as currency,
 * and lets the user go on to payment or cancel. The view is reached through the subscriber's
 * action and presenter.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.CancelPaymentListener
import com.ellenia.direto.fragments.ProceedToPaymentsListener
import com.ellenia.direto.utils.TextHelper

class ShowDeliveryFeeChangedRunnable(
        val subscriber: CheckAddressAndGoToPaymentsSubscriber,
        val previousFee: Double,
        val currentFee: Double
) : Runnable {
    override fun run() {
        // requireContext throws if the fragment is no longer attached, so this must run while the
        // view is alive.
        val previousFeeText = TextHelper.formatCurrency(subscriber.outer.presenter.mView.requireContext(), previousFee)
        val currentFeeText = TextHelper.formatCurrency(subscriber.outer.presenter.mView.requireContext(), currentFee)
        val view = subscriber.outer.presenter.mView
        AlertDialog.Builder(view.requireAppCompatActivity())
                .setTitle(R.string.delivery_fee_has_changed)
                .setMessage(view.getString(R.string.delivery_fee_has_changed_warning, previousFeeText, currentFeeText))
                .setPositiveButton(R.string.yes, ProceedToPaymentsListener(view))
                .setNegativeButton(R.string.no, CancelPaymentListener)
                .show()
    }
}
