/*
 * Shows a list of payment methods in a RecyclerView, with at most one loading row kept at position
 * 0. setMethods removes that loading row and appends PaymentItem wrappers built from PaymentMethod
 * objects. selectPaymentMethod marks the item whose id matches as selected and clears every other
 * selected item, copying each flag onto the wrapped PaymentMethod. Each change to the list is
 * followed by a notification passed to postUpdate. The view type each row reports decides which
 * holder onCreateViewHolder builds.
 */
package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.GenericLoadingViewHolder
import com.ellenia.direto.holders.PaymentMethodViewHolder
import com.ellenia.direto.model.PaymentMethod

class PaymentMethodAdapter(
    private val fragment: BaseFragment,
    private val recyclerView: RecyclerView
) :
    DeliveryAdapter() {

    /**
     * Read only when a payment holder is created, so a later change reaches new holders but not
     * ones already built.
     */
    var total: Double = 0.0
    override fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PAYMENT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_method, parent, false)
                PaymentMethodViewHolder(view, fragment, total)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                // Any view type other than TYPE_PAYMENT gets the loading holder.
                GenericLoadingViewHolder<PaymentMethodItem>(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder<PaymentMethodAdapter.PaymentMethodItem>).bind(items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getItemType()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setMethods(methods: List<PaymentMethod>) {
        hideLoading()
        // Taken after hideLoading so the notified range starts where the new rows land: with a
        // loading row and 3 payment rows, the loading row is removed first and the new rows are
        // reported from index 3.
        val positionStart = items.size
        items.addAll(methods.map {
            PaymentItem().also { paymentItem ->
                paymentItem.id = it.id
                paymentItem.title = it.title
                paymentItem.subtitle = it.subtitle
                // Throws if a PaymentMethod arrives with a null enabled flag.
                paymentItem.enabled = it.enabled!!
                paymentItem.method = it
            }
        })

        postUpdate {
            notifyItemRangeInserted(positionStart, methods.size)
        }
    }

    /**
     * Holds at most one loading row, only at index 0, followed by payment rows in the order they
     * were added.
     */
    private val items = arrayListOf<PaymentMethodItem>()

    fun selectPaymentMethod(id: Long?) {
        items.forEachIndexed { index, paymentMethodItem ->
            if (paymentMethodItem is PaymentItem) {
                // The Long id is turned into text to compare with the String ids copied in
                // setMethods.
                if (paymentMethodItem.id == id.toString()) {
                    // Only rows whose state actually flips are notified, so selecting the id that
                    // is already selected redraws nothing.
                    if (!paymentMethodItem.isSelected()) {
                        paymentMethodItem.setSelected(true)
                        postUpdate {
                            notifyItemChanged(index)
                        }
                    }
                } else if (paymentMethodItem.isSelected()) {
                    paymentMethodItem.setSelected(false)
                    postUpdate {
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    fun showLoading() {
        // Adds the loading row only when none is on top, so repeated calls still leave a single
        // one.
        if (items.size <= 0 || items[0].getItemType() != TYPE_LOADING) {
            items.add(0, PaymentLoading())
            postUpdate { notifyItemInserted(0) }
        }
    }

    fun hideLoading() {
        // Does nothing when the first row is not a loading row.
        if (items.size > 0 && items[0].getItemType() == TYPE_LOADING) {
            items.removeAt(0)
            postUpdate { notifyItemRemoved(0) }
        }
    }

    interface PaymentMethodItem {
        fun getItemType(): Int
    }

    class PaymentLoading : PaymentMethodItem {
        override fun getItemType(): Int {
            return TYPE_LOADING
        }
    }

    class PaymentItem : PaymentMethodItem {
        override fun getItemType(): Int {
            return TYPE_PAYMENT
        }

        var id: String? = null
        var title: String? = null
        var subtitle: String? = null
        var enabled: Boolean = false
        var method: PaymentMethod? = null

        private var selected: Boolean = false
        fun setSelected(selected: Boolean) {
            this.selected = selected
            // Also writes the flag to the wrapped PaymentMethod, which throws if method was never
            // set.
            method!!.isSelected = selected
        }

        // A method already marked as selected keeps the item selected
        fun isSelected(): Boolean {
            if (method!!.isSelected) this.selected = true
            return this.selected
        }
    }

    companion object {
        /**
         * Returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val TYPE_PAYMENT = 0
        const val TYPE_LOADING = 1
    }
}
