/*
 * Shows the store's last order as a card in the menu and lets the user repeat it. bind casts the
 * item to MenuAdapter.AdapterLastOrder, fills every text view from it and keeps its purchase
 * history in a field. The holder is also the repeat button's click listener, and onClick passes
 * that saved history to the parent screen's presenter. bind must run before any click, since
 * purchaseHistory is lateinit.
 */
package com.ellenia.direto.holders.menu

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.extensions.applyColor
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.presenters.StoreParentPresenter
import com.ellenia.direto.utils.DateHelper

class MenuLastOrderViewHolder(view: View,
                              private val storeFragment: StoreFragment) : BaseViewHolder<Any>(view), View.OnClickListener {

    @BindView(R.id.title) lateinit var mTitleView: TextView
    @BindView(R.id.date) lateinit var mDateView: TextView
    @BindView(R.id.time) lateinit var mTimeView: TextView
    @BindView(R.id.total) lateinit var mTotalView: TextView
    @BindView(R.id.address) lateinit var mAddressView: TextView
    @BindView(R.id.status) lateinit var mStatusView: TextView
    @BindView(R.id.payment) lateinit var mPaymentView: TextView
    @BindView(R.id.repeatOrderButton) lateinit var mRepeatOrderButton: Button

    private lateinit var purchaseHistory: PurchaseHistory

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(data: Any) {

        val order = data as MenuAdapter.AdapterLastOrder
        // The history is kept for onClick. A null purchaseHistory throws NullPointerException
        // here, before any view is filled.
        purchaseHistory = order.purchaseHistory!!

        mTitleView.text = itemView.context.getString(R.string.last_order)
        mDateView.text = DateHelper.formatDate(order.timestamp)
        mTotalView.text = itemView.context.getString(R.string.last_order_total, order.total)

        // The time line is shown only when the order is scheduled. Otherwise it is hidden, so a
        // recycled view does not show a stale time.
        if (order.scheduled) {
            mTimeView.visibility = View.VISIBLE
            mTimeView.text = DateHelper.formatDateTime(itemView.context, order.timestamp)
        }else{
            mTimeView.visibility = View.GONE
        }

        // Takeout shows the bare address, while delivery wraps it in the address_to_delivery
        // format.
        val address: String? = if (order.takeout)
            order.address
        else
            itemView.context.getString(R.string.address_to_delivery, order.address)
        mAddressView.text = address

        // status, the status text and the colour must all be non-null. Each !! throws
        // NullPointerException otherwise.
        val statusDisplay = PurchaseHistory.getStatusDisplay(itemView.context, order.status!!, order.takeout)
        // first is the status text and second is a colour resource id, which
        // ContextCompat.getColor turns into a colour value below. toUpperCase uses the default
        // locale.
        val status = statusDisplay.first
        val color = statusDisplay.second!!
        mStatusView.text = status!!.toUpperCase()
        mStatusView.setTextColor(ContextCompat.getColor(itemView.context, color))

        mPaymentView.text = itemView.context.getString(R.string.last_order_payment, order.payment)
        // The button is tinted on every bind through the applyColor extension, using the resolved
        // primary colour.
        mRepeatOrderButton.applyColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))

        // The holder itself handles the click, so the history used is always the one from the
        // latest bind.
        mRepeatOrderButton.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The parent fragment must be a StoreParentFragment whose presenter is a
        // StoreParentPresenter. Either cast fails with ClassCastException.
        val parentFragment = storeFragment.parentFragment as StoreParentFragment
        val parentPresenter = parentFragment.presenter as StoreParentPresenter

        // Reading purchaseHistory before any bind throws UninitializedPropertyAccessException.
        parentPresenter.repeatLastOrder(purchaseHistory)
    }
}
