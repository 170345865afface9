/*
 * Shows one option row of a property in the item options list and wires its selector to the
 * fragment's ItemOptionsPresenter. bind fills name, price and description, picks a radio button,
 * checkbox or amount button by the property type, and forwards user changes to selectOption. The
 * checked state and amount shown come from a per-option BehaviorSubject kept in the presenter's
 * optionsRequestBehavior map, so that state outlives recycled rows. Subscriptions from an earlier
 * bind are dropped at the start of bind and in unbind. A click anywhere on the row is routed to
 * the visible control, or shows a dialog when the option is not active.
 */
package com.ellenia.direto.holders.options

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.extensions.setButtonTint
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.direto.widgets.AmountButton
import rx.Subscriber
import rx.Subscription
import rx.internal.operators.NotificationLite
import rx.subjects.BehaviorSubject
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * The constructor is private, so instances come from create; the fragment is kept to reach its
 * presenter, activity and resources.
 */
class OptionViewHolder private constructor(view: View, private val fragment: BaseFragment) : BaseViewHolder<Any>(view), View.OnClickListener {
    @BindView(R.id.name)
    lateinit var optionName: TextView
    @BindView(R.id.description)
    lateinit var optionDescription: TextView
    @BindView(R.id.price)
    lateinit var optionPrice: TextView
    @BindView(R.id.radio_button)
    lateinit var radioButton: CompoundButton
    @BindView(R.id.checkbox)
    lateinit var checkbox: CompoundButton
    @BindView(R.id.amount_button)
    lateinit var amountButton: AmountButton
    @BindView(R.id.status)
    lateinit var status: View

    /**
     * property and option are set by bind and read with !! by onClick and the listeners, so bind
     * must run before any click or change.
     */
    private var property: Property? = null
    private var option: Option? = null
    private var subjectSubscription: Subscription? = null
    /**
     * Only assigned for MULTIPLE properties.
     */
    private var amountSubscription: Subscription? = null

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(data: Any) {
        // The second cast means only PropertyOption items are accepted; any other AdapterItem
        // throws ClassCastException.
        val item = data as ItemOptionsAdapter.AdapterItem
        val propertyOption = item as ItemOptionsAdapter.AdapterItem.PropertyOption
        // Dropping the old subscriptions first stops a recycled row from following the previous
        // option's subject or amount button.
        unsubscribe()

        property = propertyOption.property
        option = propertyOption.option

        optionName.text = option!!.name

        // A price of exactly 0.0 shows nothing; otherwise, for example, 12.5 is formatted in the
        // default locale with the currency code read from R.string.currency.
        if (option!!.price == 0.0) {
            optionPrice.text = ""
        } else {
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            format.currency = Currency.getInstance(itemView.context.getString(R.string.currency))
            optionPrice.text = format.format(option!!.price)
        }

        // The description must be non-null; an empty one hides the view, and the else branch
        // restores visibility on recycled rows.
        if (option!!.description!!.isEmpty()) {
            optionDescription.visibility = View.GONE
        } else {
            optionDescription.visibility = View.VISIBLE
            optionDescription.text = option!!.description
        }

        radioButton.setButtonTint(item.color)
        checkbox.setButtonTint(item.color)
        amountButton.setColor(item.color)

        // This is shared by the radio button and the checkbox: checked sends amount 1 and
        // unchecked sends 0. Setting isChecked from the subject below also fires this listener.
        val onCheckedChangeListener = { _: CompoundButton, isChecked: Boolean ->
            (fragment.presenter as ItemOptionsPresenter).selectOption(property!!, option!!, if (isChecked) 1 else 0)
        }
        // Each branch shows one control and clears the listeners of the hidden ones, so a listener
        // left from an earlier bind cannot report. A type matching none of the three leaves the
        // controls as the previous bind set them.
        if (property!!.type == "RADIO") {
            radioButton.visibility = View.VISIBLE
            checkbox.visibility = View.GONE
            amountButton.visibility = View.GONE
            checkbox.setOnCheckedChangeListener(null)
            radioButton.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener(onCheckedChangeListener))
        } else if (property!!.type == "CHECKBOX") {
            radioButton.visibility = View.GONE
            checkbox.visibility = View.VISIBLE
            amountButton.visibility = View.GONE
            checkbox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener(onCheckedChangeListener))
            radioButton.setOnCheckedChangeListener(null)
        } else if (property!!.type == "MULTIPLE") {
            radioButton.visibility = View.GONE
            checkbox.visibility = View.GONE
            amountButton.visibility = View.VISIBLE
            checkbox.setOnCheckedChangeListener(null)
            radioButton.setOnCheckedChangeListener(null)

            // minAmount and maxAmount must be non-null for MULTIPLE options.
            amountButton.setMax(option!!.maxAmount!!)
            amountButton.setMin(option!!.minAmount!!)
            amountButton.optionId = option!!.id

            // Every amount the button emits is forwarded to the presenter, with the pair's second
            // value as the new count.
            amountSubscription = amountButton.mAmountSubject.subscribe(object : Subscriber<Pair<String, Int>>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(amount: Pair<String, Int>) {
                    (fragment.presenter as ItemOptionsPresenter).selectOption(property!!, option!!, amount.second!!)
                }
            })
        }

        val presenter = fragment.presenter as ItemOptionsPresenter
        val subjectMap = presenter.optionsRequestBehavior
        // The key joins the two ids with a dash, so property 4 and option 7 give "4-7". A newly
        // created subject is stored so later binds of the same option reuse it.
        var subject: BehaviorSubject<Int>? = subjectMap[property!!.id + "-" + option!!.id]
        if (subject == null) {
            subject = BehaviorSubject.create<Int>()!!
            subjectMap.put(property!!.id + "-" + option!!.id, subject)
        }

        val selectedOptionsMap = presenter.selectedOptionsMap
        // Seed the subject with the stored amount when it holds no value yet
        if (!subject.hasValue()) {
            val optionProductData = selectedOptionsMap[property!!.id + "-" + option!!.id]
            // An option with no stored entry starts at 0.
            val amount = optionProductData?.amount ?: 0
            subject.onNext(amount)
        }

        // Subscribing replays the subject's latest amount, so the controls show the current state
        // right away. Any amount above 0 checks both the radio button and the checkbox, even the
        // hidden one.
        subjectSubscription = subject.subscribe(object : Subscriber<Int>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable) {}

            override fun onNext(amount: Int) {
                radioButton.isChecked = amount > 0
                checkbox.isChecked = amount > 0
                amountButton.setAmount(amount)
            }
        })
        itemView.setOnClickListener(this)

        // A null status or "active" in any letter case counts as available. Both branches set
        // every flag, so a recycled row never keeps the other state.
        if (option!!.status === null || option!!.status.equals("active", true)) {
            status.visibility = View.GONE
            itemView.setBackgroundColor(ContextCompat.getColor(fragment.activity!!, R.color.white))
            radioButton.isEnabled = true
            checkbox.isEnabled = true
            amountButton.mDecreaseButton.isClickable = true
            amountButton.mIncreaseButton.isClickable = true
            amountButton.disabled = false
        } else {
            status.visibility = View.VISIBLE
            itemView.setBackgroundColor(ContextCompat.getColor(fragment.activity!!, R.color.almost_white))
            radioButton.isEnabled = false
            checkbox.isEnabled = false
            amountButton.mDecreaseButton.isClickable = false
            amountButton.mIncreaseButton.isClickable = false
            amountButton.disabled = true
        }
    }

    /**
     * Releases this row's subscriptions when it leaves the list.
     */
    override fun unbind() {
        unsubscribe()
    }

    private fun unsubscribe() {
        if (subjectSubscription !== null) {
            subjectSubscription!!.unsubscribe()
        }

        if (amountSubscription !== null) {
            amountSubscription!!.unsubscribe()
        }
    }

    override fun onClick(view: View) {
        // This inverts bind's availability test. An unavailable option shows a dismissible dialog
        // and returns before any control is touched.
        if (option!!.status !== null && !option!!.status.equals("active", true)) {
            AlertDialog.Builder(fragment.activity!!)
                    .setMessage(fragment.resources.getString(R.string.option_unavailable))
                    .setCancelable(true)
                    .setPositiveButton(fragment.resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .show()
            return
        }

        // Toggling fires the checked listener set in bind, which updates the presenter and so the
        // subject.
        if ("CHECKBOX" == property!!.type) {
            checkbox.toggle()
            return
        }

        // Here radio is detected with isSingleChoice(), while bind compares the type string "RADIO".
        if (property!!.isSingleChoice()) {
            radioButton.toggle()
            return
        }

        // The click is passed on to the amount button.
        if ("MULTIPLE" == property!!.type) {
            amountButton.onClickAmount()
            return
        }
    }

    companion object {
        /**
         * Inflating with the parent gives the row its layout params, and attachToRoot false leaves
         * attaching to the list.
         */
        fun create(parent: ViewGroup, fragment: BaseFragment): OptionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
            return OptionViewHolder(view, fragment)
        }
    }
}
