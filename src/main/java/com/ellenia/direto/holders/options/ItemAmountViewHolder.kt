/*
 * A list row that shows a quantity and its plus and minus buttons. bind casts the adapter item to
 * ItemAmount, prints its amount and tints both buttons with the item's color. Clicks are passed
 * through the companion functions to the fragment's presenter, cast to ItemOptionsPresenter. The
 * holder never changes the shown number itself; it changes only when bind runs again with a new
 * item.
 */
package com.ellenia.direto.holders.options

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.presenters.ItemOptionsPresenter
import java.util.Locale

class ItemAmountViewHolder internal constructor(
    itemView: View,
    private val fragment: ItemOptionsFragment
) : BaseViewHolder<ItemOptionsAdapter.AdapterItem>(itemView) {

    @BindView(R.id.plusButton) internal lateinit var mPlus: ImageView
    @BindView(R.id.minusButton) internal lateinit var mMinus: ImageView
    @BindView(R.id.quantityView) internal lateinit var mAmountView: TextView

    private lateinit var item: ItemOptionsAdapter.AdapterItem.ItemAmount

    init {
        ButterKnife.bind(this, itemView)
    }

    override fun bind(data: ItemOptionsAdapter.AdapterItem) {
        // Throws ClassCastException if the adapter binds any other AdapterItem subtype to this
        // holder.
        this.item = data as ItemOptionsAdapter.AdapterItem.ItemAmount
        // Formats with the device locale, so the digits follow the user's locale settings.
        mAmountView.text = String.format(Locale.getDefault(), "%d", item.amount)
        // Listeners are set again on every bind, so a recycled holder replaces its old listeners
        // and does not add to them.
        mMinus.setOnClickListener({ decrement(this) })
        mPlus.setOnClickListener({ increment(this) })
        mMinus.setColorFilter(data.color, android.graphics.PorterDuff.Mode.SRC_ATOP)
        mPlus.setColorFilter(data.color, android.graphics.PorterDuff.Mode.SRC_ATOP)
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView attaches the row itself.
         */
        fun create(parent: ViewGroup, fragment: ItemOptionsFragment): BaseViewHolder<ItemOptionsAdapter.AdapterItem> =
            ItemAmountViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_options_amount, parent, false),
                fragment
            )

        fun increment(viewHolder: ItemAmountViewHolder) {
            // Fails with ClassCastException if the fragment's presenter is not an
            // ItemOptionsPresenter.
            val presenter = viewHolder.fragment.presenter as ItemOptionsPresenter
            presenter.incrementQuantity()
        }

        fun decrement(viewHolder: ItemAmountViewHolder) {
            val presenter = viewHolder.fragment.presenter as ItemOptionsPresenter
            presenter.decrementQuantity()
        }
    }


}
