/*
 * Runs the online card payment screen. It shows the order total and lets the user pay with a saved
 * card from a spinner or with a new card form held in a child fragment. Either way it sends
 * OnlinePaymentFormData to OnlinePaymentPresenter.pay. The presenter calls back through
 * PaymentFragmentInterface to show loading, errors, requests for a billing address or missing
 * profile fields, and the checkout-done dialog. The first two launch activities whose results
 * return under request codes 5 and 6 and restart the payment. Fields annotated with Icepick's
 * @State keep the chosen mode, the total and any pending form data across recreation.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.SpinnerCardsAdapter
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.applyColor
import com.ellenia.direto.interfaces.PaymentFragmentInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.PaymentMethod
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.presenters.OnlinePaymentPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder.DialogButtonClickListener
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder.DialogHolder
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder.ViewInfo
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.StatusBarColor
import icepick.State
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class OnlinePaymentFragment : BaseFragment(), PaymentFragmentInterface {

    /**
     * Holds the form data while the billing address picker is open, so the result handler for code
     * 5 can rebuild it. It is saved state, so it survives if this fragment is recreated while the
     * picker is on top.
     */
    @field:State
    @JvmField
    var mFormDataBeforeRequestingAddress: OnlinePaymentFormData? = null

    /**
     * Becomes true once the new card form is chosen, and nothing here sets it back to false. It
     * switches setupViews, showLoading, hideLoading and submitPayment between the spinner and the
     * form.
     */
    @field:State
    @JvmField
    var mIsNewCard: Boolean = false
    /**
     * Copied into the new card form's arguments only when that fragment is first created, so later
     * changes do not reach an existing form.
     */
    @field:State
    @JvmField
    var mIsSaveCardAvailable: Boolean = false

    @field:State
    @JvmField
    var mNewCardFragmentShown: Boolean = false

    /**
     * Set once the checkout-done dialog has been shown; onResume uses it to subscribe for the
     * dialog again after recreation.
     */
    @field:State
    @JvmField
    var mShowingCheckoutDone: Boolean = false

    /**
     * The raw total, used for analytics and the card form's arguments; mTotal keeps the formatted
     * text shown on screen.
     */
    @field:State
    @JvmField
    var mTotalPrice: Double = 0.0

    @field:BindView(R.id.cards_spinner_container)
    @JvmField
    var mCardsSpinnerContainer: View? = null

    @field:BindView(R.id.cards_spinner)
    @JvmField
    var mCardsSpinner: Spinner? = null

    @field:BindView(R.id.use_another_card)
    @JvmField
    var mUseAnotherCardButton: Button? = null

    @field:BindView(R.id.finish_button)
    @JvmField
    var finishButton: AppCompatButton? = null

    @field:BindView(R.id.toolbar)
    @JvmField
    var mToolbar: Toolbar? = null

    @field:BindView(R.id.loading)
    @JvmField
    var mLoading: ProgressBar? = null

    @field:BindView(R.id.total_price)
    @JvmField
    var mTotalTextView: TextView? = null

    @field:BindView(R.id.coordinator_layout)
    @JvmField
    var mCoordinatorLayout: CoordinatorLayout? = null

    /**
     * Not saved state, so it is null after recreation; findOrAddFragment still finds the restored
     * child in the container first.
     */
    private var cachedNewCardFormFragment: NewCardFormFragment? = null

    @field:State
    @JvmField
    var mTotal: String = ""

    /**
     * Kept so onDestroy can dismiss the checkout-done dialog and onResume can check whether it is
     * still showing.
     */
    private var dialogHolder: DialogHolder? = null
    private var analytics: Analytics? = null

    @field:State
    @JvmField
    var mVoucherCode: String? = ""

    /**
     * Formats with the device locale but takes the currency from the string resource. For example,
     * with the code USD under en-US, 25.5 becomes "$25.50". Currency.getInstance throws if the
     * resource is not a valid ISO 4217 code.
     */
    override fun showTotal(total: Double) {
        val numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
        numberFormat.currency = Currency.getInstance(activity!!.getString(R.string.currency))
        mTotalPrice = total
        mTotal = numberFormat.format(total)
        mTotalTextView!!.text = mTotal
    }

    /**
     * Records the payment with the voucher code, locks the activity to portrait and builds the
     * dialog. The dialog's button dismisses it and opens the store screen.
     */
    override fun showCheckoutDone(info: ViewInfo) {
        analytics!!.trackPayment(mTotalPrice, mVoucherCode)
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mShowingCheckoutDone = true
        dialogHolder = CheckoutDoneDialogBuilder(activity, info)
                .setButtonClickListener(object : DialogButtonClickListener {
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        startStoreActivity()
                    }
                }).build()
        dialogHolder!!.show()
    }

    /**
     * The positive button stores formData and opens the address picker under code 5; cancelling
     * leaves the payment unsent.
     */
    override fun showBillingAddressNeededDialog(formData: OnlinePaymentFormData) {
        AlertDialog.Builder(requireAppCompatActivity())
                .setMessage(R.string.we_need_your_billing_address)
                .setPositiveButton(R.string.choose_billing_address) { dialog, which -> startBillingAddressActivity(formData) }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * Code 5 retries the payment with the picked billing address, and a cancelled pick finishes
     * the whole activity. Code 10 is passed on only to NewCardFormFragment children. Code 6
     * resubmits only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // billing address chosen
            5 -> if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, the "resultAddress" extra and the stored form data must both be
                // present, or the !! throws.
                val resultAddress = data!!.getParcelableExtra<Address>("resultAddress")
                val card = Card.builder(mFormDataBeforeRequestingAddress!!.card)
                        .setAddress(resultAddress)
                        .build()
                // Copies the stored form data with only the card replaced, so the other fields
                // stay as they were on the first attempt.
                val formData = OnlinePaymentFormData.builder(mFormDataBeforeRequestingAddress).setCard(card).build()
                (getPresenter() as OnlinePaymentPresenter).pay(formData)
            } else {
                activity!!.finish()
            }
            // forwarded to the new card form
            10 -> {
                val fragments = childFragmentManager.fragments
                for (i in fragments.indices) {
                    if (fragments.get(i) is NewCardFormFragment) {
                        //We just intercept on this fragment.
                        fragments[i].onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
            // missing user info filled in
            6 -> if (resultCode == Activity.RESULT_OK) {
                submitPayment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up here, before any presenter callback, because showCheckoutDone dereferences it
        // with !!.
        analytics = Analytics.getInstance(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_online_payment, container, false)
    }

    override fun setVoucherCode(voucherCode: String) {
        mVoucherCode = voucherCode
    }

    override fun createPresenter(): BasePresenter {
        return OnlinePaymentPresenter()
    }

    override fun setupViews() {
        mToolbar!!.title = requireContext().getString(R.string.online_payment)
        requireAppCompatActivity().setSupportActionBar(mToolbar)
        val actionBar = requireAppCompatActivity().supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolbar!!.setNavigationOnClickListener { activity?.onBackPressed() }
        finishButton!!.text = getString(R.string.finish_order)
        // After recreation with the new card mode restored, the form container is made visible
        // again and the form is reattached.
        if (mIsNewCard) {
            showNewCardForm()
        }
    }

    /**
     * Disables the finish button and hides whichever card input is active until hideLoading runs.
     */
    override fun showLoading() {
        finishButton!!.setText(R.string.wait)
        finishButton!!.setClickable(false)
        mLoading!!.setVisibility(View.VISIBLE)
        if (mIsNewCard) {
            setContainerVisibility(View.GONE)
        } else {
            hideCardsSpinner()
        }
    }

    override fun hideLoading() {
        finishButton!!.text = getString(R.string.finish_order)
        finishButton!!.setClickable(true)
        mLoading!!.setVisibility(View.GONE)
        if (mIsNewCard) {
            // Reading the property is done for its side effect: the form container becomes visible
            // again and the form is added if it is absent.
            newCardFormFragment
        } else {
            mCardsSpinnerContainer!!.visibility = View.VISIBLE
            mUseAnotherCardButton!!.visibility = View.VISIBLE
        }
    }

    override fun showSnackbarMessage(message: String) {
        Snackbar.make(mCoordinatorLayout!!, message, Snackbar.LENGTH_LONG).show();
    }

    override fun showDialogError(message: Spanned) {
        AlertDialog.Builder(requireAppCompatActivity())
                .setMessage(message).setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .show()
    }

    /**
     * Each read calls findOrAddFragment, which always sets the container visible and returns the
     * fragment already in it or adds a new one.
     */
    private val newCardFormFragment: NewCardFormFragment
        private get() = findOrAddFragment { createNewCardFormFragment() } as NewCardFormFragment

    override fun showNewCardForm() {
        // The flag is set first, so a later showLoading or hideLoading acts on the form rather
        // than the spinner.
        mIsNewCard = true
        newCardFormFragment
        hideCardsSpinner()
    }

    private fun hideCardsSpinner() {
        mCardsSpinnerContainer!!.visibility = View.GONE
        mUseAnotherCardButton!!.visibility = View.GONE
    }

    @OnClick(R.id.use_another_card)
    fun onUseAnotherCardButtonClicked() {
        showNewCardForm()
    }

    override fun showPaymentMethods(paymentMethods: List<PaymentMethod>, total: Double) {}

    override fun showStoreId(storeId: Long?) {}

    /**
     * With exactly one card the spinner is disabled because there is nothing else to choose; the
     * adapter keeps a reference to this fragment.
     */
    override fun showCards(cards: List<Card>) {
        mCardsSpinner!!.adapter = SpinnerCardsAdapter(this, cards)
        if (cards.size == 1) {
            mCardsSpinner!!.isEnabled = false
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. The positive button opens the
     * profile screen under code 6, whose OK result triggers submitPayment.
     */
    override fun showFillAdditionalUserInfoDialog(missingFields: List<MissingField?>) {
        AlertDialog.Builder(requireAppCompatActivity())
                .setMessage(requireContext().getString(R.string.incomplete_profile))
                .setCancelable(false)
                .setPositiveButton(requireContext().getString(R.string.complete_profile)) { dialog, which -> startFillUserInfoActivity(missingFields) }
                .setNegativeButton(requireContext().getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }.show()
    }

    override fun setSaveCardAvailable(isSaveCardAvailable: Boolean) {
        mIsSaveCardAvailable = isSaveCardAvailable
    }

    @field:State
    @JvmField
    var mGooglePayEnabled = false

    @field:State
    @JvmField
    var mMerchantId: String? = null

    /**
     * Both values only reach the card form through its arguments, so they must be set before the
     * form is first created.
     */
    override fun setGooglePayConfig(googlePayEnabled: Boolean, merchantId: String?) {
        mGooglePayEnabled = googlePayEnabled
        mMerchantId = merchantId
    }

    override fun setThemeColor(color: String) {
        // The status bar uses ColorUtil while the toolbar and button use Color.parseColor, which
        // throws on strings it cannot read, such as a value with no leading "#".
        StatusBarColor.setColor(requireAppCompatActivity(), ColorUtil.parseColor(color), true)
        // The toolbar and button are tinted only when bound.
        if (mToolbar != null) {
            mToolbar!!.setBackgroundColor(Color.parseColor(color))
        }
        if (finishButton != null) {
            finishButton!!.applyColor(Color.parseColor(color))
        }
    }

    @OnClick(R.id.finish_button)
    fun onFinishButtonClicked() {
        submitPayment()
    }

    /**
     * Reached from the finish button and again after the profile screen returns OK, and it always
     * reads the current selection.
     */
    private fun submitPayment() {
        // Saved card path: the selected spinner item becomes the card, and saving it is always
        // turned off.
        if (!mIsNewCard) {
            val formData = OnlinePaymentFormData.builder()
                    .setCard(mCardsSpinner!!.selectedItem as Card)
                    .setSaveCard(false)
                    .build()
            (getPresenter() as OnlinePaymentPresenter).pay(formData)
        } else {
            // New card path: pay runs once for each value the form's observable emits, whenever
            // that happens.
            val paymentObservable = newCardFormFragment.formDataObservable()
            paymentObservable.subscribe(object : OnNextSubscriber<Any>() {
                override fun onNext(value: Any) {
                    val formData = value as OnlinePaymentFormData
                    (getPresenter() as OnlinePaymentPresenter).pay(formData)
                }
            })
        }
    }

    override fun onPaymentSuccess() {}
    override fun onPaymentFailure() {}
    override fun getSnackbarAnchor(): View? {
        return mCoordinatorLayout
    }

    override fun showEmptyState() {}
    override fun hideEmptyState() {}
    override fun showRetry() {}
    override fun hideRetry() {}
    /**
     * Dismisses the checkout-done dialog so it does not outlive this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialogHolder != null) {
            if (dialogHolder!!.getDialog() != null) {
                dialogHolder!!.getDialog().dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After recreation, the checkout-done dialog is shown again from the presenter's checkout
        // stream instead of being rebuilt from saved state; one still on screen is kept.
        if (mShowingCheckoutDone && dialogHolder?.getDialog()?.isShowing != true) {
            (getPresenter() as OnlinePaymentPresenter).observeCheckout(object : OnNextSubscriber<Any>() {
                override fun onNext(info: Any) {
                    showCheckoutDone(info as ViewInfo)
                }
            })
        }
    }

    private fun startStoreActivity() {
        val appPrefs = AppPreferences.getInstance()
        // Reads the store id from preferences and uses 0 when "store_id" is missing.
        startActivity(IntentsFactory.createActiveStoreIntent(requireAppCompatActivity(), appPrefs.getLong("store_id", 0L)))
    }

    private fun startBillingAddressActivity(formData: OnlinePaymentFormData?) {
        val addressIntent = IntentsFactory.createAddressIntent(activity, true)
        // Stored before launching so the code 5 result can rebuild the request even after this
        // fragment is recreated.
        mFormDataBeforeRequestingAddress = formData
        startActivityForResult(addressIntent, 5)
    }

    /**
     * The card form shows in its container; the fragment there is kept, or the one made is added.
     */
    private fun findOrAddFragment(create: () -> Fragment): Fragment {
        // Visibility is set before the lookup, so callers always get a visible container whether
        // the fragment was found or created.
        setContainerVisibility(View.VISIBLE)
        val existing = childFragmentManager.findFragmentById(R.id.new_card_form_container)
        if (existing != null) {
            return existing
        }
        val fragment = create()
        // commitNow attaches the fragment right away, so the next findFragmentById returns it and
        // no second form is added.
        childFragmentManager.beginTransaction().replace(R.id.new_card_form_container, fragment).commitNow()
        return fragment
    }

    private fun setContainerVisibility(visibility: Int) {
        view?.findViewById<View>(R.id.new_card_form_container)?.visibility = visibility
    }

    /**
     * The arguments are built once, from the values held at the first call. For example, if
     * setSaveCardAvailable(true) comes after that call, the form keeps the earlier false.
     */
    private fun createNewCardFormFragment(): NewCardFormFragment {
        if (cachedNewCardFormFragment == null) {
            val args = Bundle()
            args.putBoolean("save_card_available", mIsSaveCardAvailable)
            args.putBoolean("gpay_enabled", mGooglePayEnabled)
            args.putString("gpay_mechant", mMerchantId)
            args.putDouble("total_price", mTotalPrice)
            cachedNewCardFormFragment = Fragment.instantiate(activity, NewCardFormFragment::class.java.name, args) as NewCardFormFragment
        }
        return cachedNewCardFormFragment!!
    }

    private fun startFillUserInfoActivity(missingFields: List<MissingField?>) {
        val intent = IntentsFactory.createMissingFieldsIntent(requireAppCompatActivity(), missingFields)
        // Its RESULT_OK under code 6 resubmits the payment in onActivityResult.
        startActivityForResult(intent, 6)
    }

    companion object
}
