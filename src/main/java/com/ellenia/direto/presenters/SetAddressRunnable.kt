/*
 * Copies an address onto the review view, shows a label chosen from it, then refreshes the time
 * estimate from the new values.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.model.entity.Address

class SetAddressRunnable(val outer: SetAddressObserver, val address: Address) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        view.mAddress = address.formattedAddress()
        view.mIsTakeout = address.isTakeout
        // Takeout wins over an empty address, so takeout with no address still reads as takeout; a
        // null label view skips only the label.
        view.mAddressView?.text = when {
            view.mIsTakeout -> view.getString(R.string.delivery_method_takeout)
            view.mAddress.isEmpty() -> view.getString(R.string.address_not_provided)
            else -> view.mAddress
        }
        view.updateTimeEstimate()
    }
}
