/*
 * Fills the delivery-fee line of the more-info dialog from a delivery-availability result. When
 * delivery is available it asks the presenter for the address and writes free, a fixed price or a
 * percentage-based starting price into the fee text. Otherwise it shows the calculate button,
 * whose click calls the fragment's fee handler, and hides the fee text.
 */
package com.ellenia.direto.fragments

import android.view.View
import android.widget.TextView
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.TextHelper

internal class ShowMoreInfoDialogCalculateFeeSubscriber(private val fragment: StoreFragment,
                                                        private val dialogView: View) : OnNextSubscriber<Any>() {
    override fun onNext(value: Any) {
        // Any value that is not a Boolean makes this cast throw.
        val deliveryAvailable = value as Boolean

        if (deliveryAvailable) {
            fragment.storePresenter.getAddress(object : OnNextSubscriber<Address>() {
                override fun onNext(result: Address?) {
                    // A null address throws here, since the cast is to a non-null type.
                    val address = result as Address

                    val deliveryData = dialogView.findViewById<TextView>(R.id.delivery_fee)

                    with(address) {
                        deliveryData.text =
                                when {
                                    // Free delivery is checked first; otherwise a type of "FIXED"
                                    // in any letter case, such as "fixed", shows the price, and
                                    // every other type shows the percentage as a starting-at text,
                                    // so a non-free address must carry a deliveryFee with a type.
                                    this.isFreeDelivery() -> fragment.getString(R.string.free)
                                    deliveryFee!!.type!!.equals("FIXED", ignoreCase = true) ->
                                        TextHelper.formatCurrency(fragment.requireAppCompatActivity(),
                                                deliveryFee!!.price)
                                    else -> {
                                        fragment.getString(R.string.starting_at_y,
                                                TextHelper.formatPercent(fragment.requireContext(),
                                                              deliveryFee!!.percentage))
                                    }
                                }
                    }
                }
            })
        } else {
            dialogView.findViewById<View>(R.id.calculate).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        fragment.onClickDeliveryFeeOnMoreInfoDialog()
                    }
                })
            }

            dialogView.findViewById<View>(R.id.delivery_fee).visibility = View.GONE
        }
    }
}
