/*
 * Shows one payment method with an optional icon, a text of title and subtitle, and a radio button
 * that mirrors whether the method is selected. The row and the button share onClick, which tells
 * the fragment's PaymentMethodsPresenter to select or clear the method. unbind, reached through
 * onRecycled, drops both listeners.
 */
package com.ellenia.direto.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.PaymentMethodAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.presenters.PaymentMethodsPresenter
import com.ellenia.direto.utils.PaymentMethodUtil
import com.ellenia.direto.widgets.ToggleableRadioButton

/**
 * A payment method the store takes: its icon, title and subtitle, and whether it is the chosen
 * one. Tapping it chooses it, tapping the chosen one again leaves none chosen. total is the
 * amount the store's settings give for the payment list.
 */
class PaymentMethodViewHolder(view: View, private val fragment: BaseFragment, total: Double) :
        BaseViewHolder<PaymentMethodAdapter.PaymentMethodItem>(view) {

    @BindView(R.id.radio_button) @JvmField var mRadioButton: ToggleableRadioButton? = null
    @BindView(R.id.image) @JvmField var mImage: ImageView? = null
    @BindView(R.id.description) @JvmField var mDescription: TextView? = null

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(item: PaymentMethodAdapter.PaymentMethodItem) {
        val payment = item as PaymentMethodAdapter.PaymentItem
        // A title "Cash" with a null subtitle shows "Cash"; with the subtitle "On delivery" it
        // shows the two on separate lines.
        mDescription?.text = listOf(payment.title, payment.subtitle).filterNot { it.isNullOrEmpty() }.joinToString("\n")
        val icon = PaymentMethodUtil.getPaymentMethodIcon(payment.title.orEmpty().lowercase())
        // An icon of 0 means no icon was found for the lowercased title, so the image is hidden
        // rather than left showing a previous row's picture.
        mImage?.visibility = if (icon == 0) View.GONE else View.VISIBLE
        if (icon != 0) {
            mImage?.setImageResource(icon)
        }
        mRadioButton?.isChecked = payment.isSelected()
        mRadioButton?.isEnabled = payment.enabled
        // Disabled views deliver no clicks, so the listeners below only act for enabled methods.
        itemView.isEnabled = payment.enabled
        itemView.setOnClickListener { onClick(payment) }
        mRadioButton?.setOnClickListener { onClick(payment) }
    }

    private fun onClick(payment: PaymentMethodAdapter.PaymentItem) {
        val presenter = fragment.presenter as PaymentMethodsPresenter
        // Tapping the selected method clears the choice with nulls and false. Otherwise the id is
        // sent as a Long, and acceptsChange counts only when the method is present and says true.
        if (payment.isSelected()) {
            presenter.onPaymentMethodSelected(null, null, false)
        } else {
            presenter.onPaymentMethodSelected(payment.id?.toLong(), payment.title, payment.method?.acceptsChange == true)
        }
    }

    /**
     * Without this, a recycled row would keep listeners that capture the payment from its old
     * bind.
     */
    override fun unbind() {
        itemView.setOnClickListener(null)
        mRadioButton?.setOnClickListener(null)
    }
}
