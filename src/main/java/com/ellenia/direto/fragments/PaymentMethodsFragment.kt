/*
 * Runs the checkout step where the user picks a payment method, optionally enters a cash change
 * amount, and sends the order. PaymentMethodsPresenter drives the screen by calling this
 * fragment's PaymentFragmentInterface methods. The fragment passes user actions back to the
 * presenter: the finish button, the no-change checkbox, change text edits and the result of the
 * missing-fields screen. Fields marked @State are saved and restored with the instance state, but
 * the adapter and both dialogs are not. The adapter calls use !!, so they need setupViews to have
 * created the adapter before the presenter lists methods or shows loading.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.PaymentMethodAdapter
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.applyColor
import com.ellenia.direto.interfaces.PaymentFragmentInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.PaymentMethod
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.presenters.PaymentMethodsPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.widgets.MoneyInput

import icepick.State

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class PaymentMethodsFragment : BaseFragment(), PaymentFragmentInterface {
    @BindView(R.id.offlinePaymentCoordinatorLayout)
    lateinit var mCoordinator: View
    @BindView(R.id.recyclerView)
    lateinit var mRecyclerView: RecyclerView
    @BindView(R.id.finish_button)
    lateinit var mFinishButton: Button
    @BindView(R.id.toolbar)
    lateinit var mToolBar: Toolbar
    @BindView(R.id.change_container)
    lateinit var mChangeContainer: View
    @BindView(R.id.change)
    lateinit var mChangeView: MoneyInput
    @BindView(R.id.no_change_checkbox)
    lateinit var mNoChangeCheckBox: CheckBox
    @BindView(R.id.change_wrapper)
    lateinit var mChangeWrapper: TextInputLayout
    @BindView(R.id.total)
    lateinit var mTotalView: TextView

    /**
     * Stays empty until setThemeColor stores a color. setupViews reads it again, so the toolbar
     * color comes back after the fragment is recreated.
     */
    @State @JvmField
    var mToolbarColor: String = ""
    /**
     * Stays null until showTotal runs. showCheckoutDone unwraps it with !!, so a total must be
     * shown before checkout can finish.
     */
    @State @JvmField
    var mTotalPrice: Double? = null
    @State @JvmField
    var mTotal: String = ""
    /**
     * Set by the presenter through setVoucherCode and sent with the purchase event when checkout
     * completes.
     */
    @State @JvmField
    var mVoucherCode: String = ""

    @State @JvmField
    var mNoChange: Boolean = false
    /**
     * Set in showCheckoutDone and checked in onResume, so the checkout-done dialog is shown again
     * after recreation.
     */
    @State @JvmField
    var mShowingCheckoutDone: Boolean = false


    /**
     * Null whenever no progress dialog is open. showLoadingDialog checks this so it never opens a
     * second dialog on top of the first.
     */
    private var loadingDialog: Dialog? = null
    private var paymentMethodAdapter : PaymentMethodAdapter? = null
    private var checkoutDoneDialogHolder: CheckoutDoneDialogBuilder.DialogHolder? = null
    private var analytics: Analytics? = null

    companion object {
        /**
         * First tells the presenter that the checkout-done dialog is closing, then opens the store
         * screen for the saved "store_id". That id falls back to 0 when none is stored.
         */
        private fun openStoreSelection(fragment: PaymentMethodsFragment) {
            (fragment.presenter as PaymentMethodsPresenter).onCloseCheckoutDone()
            fragment.startActivity(IntentsFactory.createActiveStoreIntent(fragment.requireAppCompatActivity(),
                    AppPreferences.getInstance().getLong("store_id", 0L)))
        }

        /**
         * The presenter supplies the missing fields, and they go into the intent so that screen
         * knows which profile entries to ask for.
         */
        private fun openAdditionalInfoScreen(fragment: PaymentMethodsFragment, missingFields: List<MissingField>) {
            // Request code 7 is handled in onActivityResult
            fragment.startActivityForResult(
                    IntentsFactory.createMissingFieldsIntent(fragment.requireAppCompatActivity(), missingFields),
                    7)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is not attached; onCreate runs only after attach.
        analytics = Analytics.getInstance(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_methods, container, false)
    }

    override fun showNewCardForm() {

    }

    override fun createPresenter(): BasePresenter {
        return PaymentMethodsPresenter()
    }

    override fun getSnackbarAnchor(): View {
        return mCoordinator
    }

    /**
     * Makes the toolbar the action bar, with an up arrow that acts like the back button. It also
     * creates the adapter that the later show and select calls depend on.
     */
    override fun setupViews() {
        mToolBar.title = resources.getString(R.string.payment_methods_title)
        mToolBar.setBackgroundColor(ColorUtil.parseColor(mToolbarColor))
        requireAppCompatActivity().setSupportActionBar(mToolBar)
        requireAppCompatActivity().supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolBar.setNavigationOnClickListener { requireAppCompatActivity().onBackPressed() }
        paymentMethodAdapter = PaymentMethodAdapter(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(requireAppCompatActivity())
        mRecyclerView.adapter = paymentMethodAdapter

        mFinishButton.text = resources.getString(R.string.finish_order)
        // The presenter decides what a toggle means. It answers by calling enableChangeInput or
        // disableChangeInput.
        mNoChangeCheckBox.setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            (presenter as PaymentMethodsPresenter).onChangeToggled(isChecked)
        }
    }

    override fun disableChangeInput() {
        mChangeView.isEnabled = false
        // Setting the checkbox's own layout params again makes the view request a new layout, even
        // though nothing in them changes.
        val params = (mNoChangeCheckBox.layoutParams as RelativeLayout.LayoutParams)
        mNoChangeCheckBox.layoutParams = params
    }

    override fun enableChangeInput() {
        mChangeView.isEnabled = true
        val params = (mNoChangeCheckBox.layoutParams as RelativeLayout.LayoutParams)
        mNoChangeCheckBox.layoutParams = params
        // Moves focus into the change field as soon as it becomes editable again.
        mChangeView.requestFocus()
    }

    override fun setNoChangeChecked(checked: Boolean) {

    }

    override fun showPaymentMethodsLoading() {
        paymentMethodAdapter!!.showLoading()
    }

    override fun hidePaymentMethodsLoading() {
        paymentMethodAdapter!!.hideLoading()
    }

    override fun showCards(cards: List<Card>?) {

    }

    override fun showMessage(message: String?) {
        // A null message shows an empty snackbar rather than throwing.
        Snackbar.make(mCoordinator, message ?: "", Snackbar.LENGTH_LONG).show()
    }

    override fun showOnlinePaymentForm(onlinePaymentFormData: OnlinePaymentFormData?) {

    }

    override fun showVoucherResult(success: Boolean, message: String) {


    }

    @OnClick
    fun onFinishOrder() {
        (presenter as PaymentMethodsPresenter).onProcessOrder()
    }

    /**
     * The list, finish button and change area are disabled before the dialog opens. The dialog is
     * indeterminate and not cancelable, so the user cannot start a second order while one is being
     * sent.
     */
    override fun showLoadingDialog() {
        mRecyclerView.isEnabled = false
        mFinishButton.isEnabled = false
        mChangeContainer.isEnabled = false

        // No dialog is opened over a finishing activity. An existing dialog is reused instead of
        // being stacked.
        if (!requireAppCompatActivity().isFinishing && loadingDialog == null) {
            loadingDialog = ProgressDialog.show(
                    requireAppCompatActivity(),
                    resources.getString(R.string.loading),
                    resources.getString(R.string.sending_order),
                    true,
                    false)
            loadingDialog!!.show()
        }
    }

    override fun onDestroyView() {
        // Closes the progress dialog before the view goes away, so it does not outlive the
        // fragment's view.
        dismissLoadingDialog()
        super.onDestroyView()
    }

    /**
     * Sending the order shows the progress dialog.
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    /**
     * Turns the inputs back on. The dismiss step does nothing harmful when no dialog is open,
     * because of the null-safe call.
     */
    override fun hideLoadingDialog() {
        mRecyclerView.isEnabled = true
        mFinishButton.isEnabled = true
        mChangeContainer.isEnabled = true

        this.dismissLoadingDialog()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun setVoucherCode(code: String) {
        mVoucherCode = code
    }

    override fun showTotal(total: Double) {
        // Uses the number pattern of the default locale and the currency code from a string
        // resource. Currency.getInstance throws IllegalArgumentException if that code is not a
        // valid ISO 4217 code.
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        format.currency = Currency.getInstance(activity!!.getString(R.string.currency))
        mTotalPrice = total
        mTotal = format.format(total)
        mTotalView.text = mTotal
    }

    override fun showPaymentMethods(paymentMethods: List<PaymentMethod>, total: Double) {
        // The total is set before the methods so the adapter already has it when it rebinds its
        // rows.
        this.paymentMethodAdapter!!.total = total
        this.paymentMethodAdapter!!.setMethods(paymentMethods)
    }

    override fun showFillAdditionalUserInfoDialog(missingFields: List<MissingField>) {
        // The dialog cannot be cancelled by tapping outside. Cancel only closes it and leaves the
        // order unsent; the positive button opens the missing-fields screen.
        AlertDialog.Builder(requireAppCompatActivity())
                .setMessage(resources.getString(R.string.incomplete_profile))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.complete_profile)) { dialog, which -> openAdditionalInfoScreen(this, missingFields) }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
                .show()
    }

    /**
     * Can run before the views are bound, hence the isInitialized checks. The stored mToolbarColor
     * is applied again in setupViews.
     */
    override fun setThemeColor(color: String) {
        mToolbarColor = color
        StatusBarColor.setColor(requireAppCompatActivity(), ColorUtil.parseColor(color), true)
        if (::mToolBar.isInitialized) {
            mToolBar.setBackgroundColor(ColorUtil.parseColor(color))
        }
        if (::mFinishButton.isInitialized) {
            mFinishButton.applyColor(ColorUtil.parseColor(color))
        }
    }

    override fun showChangeInput() {
        mChangeContainer.visibility = View.VISIBLE
        mChangeView.requestFocus()

        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        format.currency = Currency.getInstance(activity!!.getString(R.string.currency))
        // The hint shows zero in the same currency format used for the total.
        mChangeView.hint = format.format(0.0)
        mChangeView.addTextChangedListener(object : TextWatcher {
            // Every edit sends the unformatted text from MoneyInput to the presenter's payment
            // order, so the order always holds the latest change value.
            override fun afterTextChanged(s: Editable) {
                (presenter as PaymentMethodsPresenter).paymentOrder.setChange(mChangeView.rawText)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Returns the error under the "error" extra with RESULT_CANCELED, then finishes the host
     * activity.
     */
    override fun finishWithError(error: Spanned) {
        val intent = Intent()

        val bundle : Bundle = Bundle();
        bundle.putCharSequence("error", error);

        intent.putExtras(bundle);

        activity!!.setResult(Activity.RESULT_CANCELED, intent)
        activity!!.finish()
    }

    override fun hideChangeInput() {
        mChangeContainer.visibility = View.GONE
        // Hides the soft keyboard through whichever view has focus. When nothing has focus, the
        // keyboard is left alone.
        val currentFocus = requireAppCompatActivity().currentFocus
        if (currentFocus != null) {
            val imm = requireAppCompatActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    override fun setSelectedPaymentMethodId(id: Long?) {
        paymentMethodAdapter!!.selectPaymentMethod(id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the missing-fields screen reports success, the order is sent again. Any other
        // result leaves the user on this screen.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            (presenter as PaymentMethodsPresenter).onProcessOrder()
        }
    }

    override fun showCheckoutDone(viewInfo: CheckoutDoneDialogBuilder.ViewInfo) {
        // Needs mTotalPrice to be set already. The voucher code is empty if none was applied.
        analytics!!.logPurchase(mTotalPrice!!, mVoucherCode)

        mShowingCheckoutDone = true
        // Locks the activity to portrait while the dialog is up.
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        checkoutDoneDialogHolder = CheckoutDoneDialogBuilder(activity, viewInfo)
                .setButtonClickListener(object : CheckoutDoneDialogBuilder.DialogButtonClickListener {
                    // Closes the dialog first, then moves on to store selection.
                    override fun onClick(dialog: Dialog) {
                        dialog.dismiss()
                        openStoreSelection(this@PaymentMethodsFragment)
                    }
                })
                .build()
        checkoutDoneDialogHolder!!.show()
    }

    override fun onDestroy() {
        // Closes the checkout-done dialog when the fragment is destroyed, if one was built.
        if (checkoutDoneDialogHolder != null && checkoutDoneDialogHolder!!.dialog != null) {
            checkoutDoneDialogHolder!!.dialog.dismiss()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // mShowingCheckoutDone is saved with the instance state, but the dialog holder is not.
        // After the fragment is recreated, the checkout-done dialog is rebuilt from info reloaded
        // through the presenter. A dialog still on screen is kept.
        if (mShowingCheckoutDone && checkoutDoneDialogHolder?.dialog?.isShowing != true) {
            (presenter as PaymentMethodsPresenter).observeCheckout(object : OnNextSubscriber<CheckoutDoneDialogBuilder.ViewInfo>() {
                override fun onNext(info: CheckoutDoneDialogBuilder.ViewInfo) {
                    // The rebuilt dialog goes through showCheckoutDone again, so the purchase is
                    // logged again using the restored mTotalPrice and mVoucherCode.
                    showCheckoutDone(info)
                }
            })
        }
    }
}
