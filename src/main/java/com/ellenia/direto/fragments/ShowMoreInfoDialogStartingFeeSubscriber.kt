/*
 * Fills the more-info dialog's delivery-fee line from a delivery-availability result, with no
 * percentage case. When delivery is available it loads the address and shows free or the fee's
 * price; otherwise it shows a starting-at text built from the fragment's cheapest delivery fee.
 */
package com.ellenia.direto.fragments

import android.view.View
import android.widget.TextView
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.TextHelper

internal class ShowMoreInfoDialogStartingFeeSubscriber(private val fragment: StoreFragment,
                                                       private val dialogView: View) : OnNextSubscriber<Any>() {

    override fun onNext(value: Any) {
        val deliveryAvailable = value as Boolean

        if (deliveryAvailable) {
            fragment.storePresenter.getAddress(object : OnNextSubscriber<Address>() {
                override fun onNext(result: Address?) {
                    val address = result as Address

                    val deliveryData = dialogView.findViewById<TextView>(R.id.delivery_fee)
                    // A non-free address must carry a deliveryFee, or !! throws.
                    deliveryData.text =
                            if (address.isFreeDelivery()) fragment.getString(R.string.free)
                            else TextHelper.formatCurrency(fragment.requireAppCompatActivity(),
                                    address.deliveryFee!!.price)
                }
            })
        } else {
            val deliveryData = dialogView.findViewById<TextView>(R.id.delivery_fee)

            // Without available delivery the fee text stays visible, quoting the fragment's
            // mCheapestDeliveryFee.
            deliveryData.text = fragment.getString(R.string.starting_at_x,
                    TextHelper.formatCurrency(fragment.requireAppCompatActivity(),
                            fragment.mCheapestDeliveryFee))
        }
    }
}
