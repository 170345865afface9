package com.ellenia.direto.fragments

import android.content.DialogInterface
import com.ellenia.direto.presenters.ReviewOrderPresenter

/**
 * The loading dialog of the address check went away. Closed by the user before the check
 * answered, the check is dropped, so the payment screen does not open behind the user's back.
 */
class LoadingDialogDismissListener(private val fragment: ReviewOrderFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // The reference is dropped so that the fragment never reuses a dialog that has already
        // gone away.
        fragment.dialog = null
        val presenter = fragment.presenter as ReviewOrderPresenter
        // Once the check has answered, it is left alone. The safe call skips the case where no
        // check was started.
        if (!presenter.ready) {
            presenter.addressCheck?.unsubscribe()
        }
    }
}
