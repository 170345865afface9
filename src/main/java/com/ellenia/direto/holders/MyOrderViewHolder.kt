/*
 * Shows one past order as a list row with its delivery type, an HTML summary of its items, the
 * total, the date and a repeat button that calls the owning fragment's repeatOrder. ButterKnife
 * binds the five views in init, so they are set before any bind call. bind casts the generic item
 * and hands it to bindOrder. bindOrder writes every view on each call, so a recycled row keeps
 * nothing from its previous order.
 */
package com.ellenia.direto.holders

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.MyOrdersAdapter
import com.ellenia.direto.fragments.MyOrdersFragment
import com.ellenia.direto.utils.DateHelper
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

open class MyOrderViewHolder(view: View,
                        private val fragment: MyOrdersFragment) : BaseViewHolder<Any>(view) {

    @BindView(R.id.orderDescription) lateinit var orderDescription: TextView
    @BindView(R.id.orderTotal) lateinit var orderTotal: TextView
    @BindView(R.id.orderDateTime) lateinit var orderDateTime: TextView
    @BindView(R.id.repeatOrderButton) lateinit var repeatOrderButton: Button
    @BindView(R.id.orderDeliveryType) lateinit var orderDeliveryType: TextView

    init {
        ButterKnife.bind(this, view)
    }

    /**
     * This is final, so subclasses keep this dispatch. Data that is not a
     * MyOrdersAdapter.MyOrderItem throws ClassCastException.
     */
    final override fun bind(data: Any) {

        bindOrder(data as MyOrdersAdapter.MyOrderItem)
    }

    fun bindOrder(item: MyOrdersAdapter.MyOrderItem) {

        val order = item.order
        val context = itemView.context

        // A null repeatable counts as true, so the button is hidden only for status 1 or an
        // explicit false. Both branches set visibility because the row may be recycled.
        val repeatable = order.repeatable ?: true
        if (order.status == 1 || !repeatable) {
            repeatOrderButton.visibility = View.GONE
        } else {
            repeatOrderButton.visibility = View.VISIBLE
            repeatOrderButton.setOnClickListener { fragment.repeatOrder(order) }
        }

        // There is no label when deliverable is null. Otherwise a null deliveryMethod counts as 0,
        // and any value above 0 picks the takeout text, so 0 or below means delivery.
        val deliveryTypeStr = if (order.deliverable != null) {
            val deliveryMethod = order.deliveryMethod ?: 0
            if (deliveryMethod > 0) {
                context.getString(R.string.delivery_method_takeout)
            } else {
                context.getString(R.string.order_to_delivery)
            }
        } else
            ""

        orderDeliveryType.text = deliveryTypeStr

        val numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
        numberFormat.currency = Currency.getInstance(context.getString(R.string.currency))

        val descBuilder = StringBuilder(300)

        // START MOUNT HTML
        descBuilder.append("<font color=\"#8b8b8b\">")
        // bullet records whether any item line was written. suffix records whether the current
        // property got at least one option, so its trailing ", " can be cut.
        var bullet = false
        var suffix = false
        if (order.items != null) {
            for (orderItem in order.items!!) {
                bullet = true
                descBuilder.append("\u2022 ").append(orderItem.quantity).append("x ").append(orderItem.name).append("<br/>")
                if (orderItem.properties != null) {
                    for (prop in orderItem.properties!!) {
                        suffix = false
                        descBuilder.append("  &nbsp&nbsp&nbsp+ ").append(prop.name).append(": ")
                        if (prop.options != null) {
                            for (opt in prop.options!!) {
                                suffix = true
                                // A null option quantity counts as 1, and only quantities above 1
                                // get a prefix. For example, options A (null) and B (2) render as
                                // "A, 2x B".
                                if ((opt.quantity ?: 1) > 1) {
                                    descBuilder.append(opt.quantity.toString()).append("x ")
                                }
                                descBuilder.append(opt.name).append(", ")
                            }
                        }
                        if (suffix)
                            descBuilder.setLength(descBuilder.length-2)
                        descBuilder.append("<br/>")
                    }
                }
                if (!TextUtils.isEmpty(orderItem.observation)) {
                    descBuilder.append("  &nbsp&nbsp&nbsp\u2022 ")
                            .append(context.getString(R.string.observation, orderItem.observation))
                            .append("<br/>")
                }
            }
        }
        // Every item, property and observation line ends in "<br/>", which is five characters, so
        // this drops only the last break. For example, one item "2x Fries" ends as "• 2x Fries"
        // before the closing tag.
        if (bullet) {
            descBuilder.setLength(descBuilder.length-5)
        }
        descBuilder.append("</font>")
        // END MOUNT HTML

        orderDescription.text = Html.fromHtml(descBuilder.toString())
        orderTotal.text = order.totalText
        // Both parts come from the same millisecond value of order.date and are filled into the
        // order_historic_date format.
        orderDateTime.text = context.getString(R.string.order_historic_date,
                DateHelper.formatDateTime(context, order.date.time), DateHelper.formatDate(order.date.time))

    }

}
