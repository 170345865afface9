package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Address

/**
 * Shows each address the store's order gets on the review.
 */
class SetAddressObserver(val presenter: ReviewOrderPresenter) : Observer<Address> {
    override fun onChanged(address: Address?) {
        // A store with no address yet gives null; what is shown stays as it was.
        if (address != null) {
            presenter.runOnUi(SetAddressRunnable(this, address))
        }
    }
}
