package com.ellenia.direto.fragments

import android.content.DialogInterface
import com.ellenia.direto.presenters.ReviewOrderPresenter

/**
 * Asked to order now or schedule, the user orders now: the cart's schedule is dropped.
 */
class OrderNowListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog closes, then this store's scheduled time is cleared so the order goes out
        // now. The presenter must be a ReviewOrderPresenter, or the cast throws.
        dialog.dismiss()
        (fragment.presenter as ReviewOrderPresenter).mCartRepository.setScheduledTime(fragment.mStoreId, null)
    }
}
