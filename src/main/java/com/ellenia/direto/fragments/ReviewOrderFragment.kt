/*
 * Runs the order review screen for one store's cart and hands the user's choices to a
 * ReviewOrderPresenter. The public show and hide methods write store, cart, totals, promotion,
 * schedule and invoice data into the bound views. They also copy what setupViews needs into
 * Icepick @State fields, so the screen can be rebuilt after recreation. Click handlers go the
 * other way: they open input dialogs or other activities and pass the results to the presenter or
 * its mCartRepository. Checkout starts in onClickPayment; checkLoginBeforePayment, goToPayments
 * and openPaymentMethods carry it through login and payment, and onActivityResult resumes each
 * detour under request codes 7, 8 and 9.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.parseThemeColor
import com.ellenia.direto.extensions.applyColor
import com.ellenia.direto.extensions.setButtonTint
import com.ellenia.direto.interfaces.DeliveryScrollListener
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.interfaces.presenters.ReviewOrderPresenterInterface
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import com.ellenia.direto.presenters.ReviewOrderPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.ScheduleOrderUtil
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.direto.widgets.CpfOrCnpjInput
import com.ellenia.direto.widgets.DeliveryScrollView
import com.ellenia.direto.widgets.UpsellWidget

import icepick.State

import java.util.ArrayList
import java.util.Calendar

import timber.log.Timber

/**
 * Implementing OrderSchedulerFragmentInterface lets a picked time arrive in onScheduleSelected,
 * which stores it in the cart repository for mStoreId.
 */
class ReviewOrderFragment : BaseFragment(), OrderSchedulerFragmentInterface {

  /**
   * Set only in onRegisterLoginBroadcast, which returns early while this is non-null, so that
   * method registers at most one receiver; onDestroy unregisters it.
   */
  @JvmField var broadcastReceiver: BroadcastReceiver? = null
  lateinit var analytics: Analytics
  /**
   * Dismissed by dismissDialog, openPaymentMethods and onDestroy; of these, only dismissDialog
   * also resets the field to null.
   */
  @JvmField var dialog: AlertDialog? = null

  @BindView(R.id.address) @JvmField var mAddressView: TextView? = null
  /**
   * Filled from the "business_hour" argument in onCreate or by setBusinessHoursView;
   * onClickPayment refuses to go on while it is null or empty.
   */
  @State @JvmField var mBusinessHours: ArrayList<BusinessHour>? = null
  @BindView(R.id.cart_loading) @JvmField var mCartLoading: View? = null
  @BindView(R.id.change_address_button) @JvmField var mChangeAddressButton: Button? = null
  @BindView(R.id.change_order_info_button) @JvmField var mChangeOrderButton: Button? = null
  @BindView(R.id.change_schedule_button) @JvmField var mChangeScheduleButton: Button? = null
  @BindView(R.id.change_user_name_button) @JvmField var mChangeUserNameButton: Button? = null
  @BindView(R.id.coordinatorLayout) @JvmField var mCoordinator: View? = null
  @BindView(R.id.delivery_fee_notes) @JvmField var mDeliveryFeeNotesView: TextView? = null
  @BindView(R.id.delivery_fee) @JvmField var mDeliveryFeeView: TextView? = null
  @BindView(R.id.finish_button) @JvmField var mFinishButton: AppCompatButton? = null
  /**
   * 0, 1 or 2 as chosen in showTotals; updateFinishButton turns it into the button's look and
   * onClickPayment into its behaviour.
   */
  @State @JvmField var mFinishButtonState: Int = 0
  @State @JvmField var mHasTakeOut: Boolean = false
  @BindView(R.id.hidden_schedule_order) @JvmField var mHiddenScheduleOrder: TextView? = null
  @BindView(R.id.hidden_schedule_order_container) @JvmField var mHiddenScheduleOrderContainer: View? = null
  @State @JvmField var mInvoice: Invoice? = null
  @BindView(R.id.invoice_document_container) @JvmField var mInvoiceDocumentContainer: View? = null
  @BindView(R.id.invoice_document) @JvmField var mInvoiceDocumentTextView: TextView? = null
  @State @JvmField var mIsLogged: Boolean = false
  @State @JvmField var mIsTakeout: Boolean = false
  @BindView(R.id.loyalty_applied_container) @JvmField var mLoyaltyAppliedContainer: View? = null
  @BindView(R.id.loyalty_button) @JvmField var mLoyaltyButton: View? = null
  @State @JvmField var mLoyaltyDescription: String? = null
  @BindView(R.id.loyalty_description) @JvmField var mLoyaltyDescriptionView: TextView? = null
  @BindView(R.id.loyalty_prize) @JvmField var mLoyaltyPrizeView: TextView? = null
  @BindView(R.id.loyalty_radio) @JvmField var mLoyaltyRadio: RadioButton? = null
  @State @JvmField var mMaxWait: Int? = null
  @BindView(R.id.member_get_member_button) @JvmField var mMemberGetMemberButton: View? = null
  @State @JvmField var mMemberGetMemberDescription: String? = null
  @BindView(R.id.member_get_member_description) @JvmField var mMemberGetMemberDescriptionView: TextView? = null
  @BindView(R.id.member_get_member_discount) @JvmField var mMemberGetMemberDiscount: TextView? = null
  @BindView(R.id.member_get_member_discount_container) @JvmField var mMemberGetMemberDiscountContainer: View? = null
  @State @JvmField var mMemberGetMemberPrize: String? = null
  @BindView(R.id.mgm_radio) @JvmField var mMgmRadio: RadioButton? = null
  @State @JvmField var mMinWait: Int? = null
  @BindView(R.id.order_info_container) @JvmField var mOrderInfoContainer: View? = null
  @BindView(R.id.order_info_empty) @JvmField var mOrderInfoEmptyView: View? = null
  @BindView(R.id.order_info) @JvmField var mOrderInfoView: TextView? = null
  @BindView(R.id.order_notes) @JvmField var mOrderNotesView: TextView? = null
  /**
   * Passed to the presenter when payment starts; a value of 1 makes openPaymentMethods open online
   * payment. It is reset to 0 once a payment screen is started or a login comes back without
   * RESULT_OK.
   */
  @State @JvmField var mPaymentPreference: Int = 0
  @BindView(R.id.order_schedule_card) @JvmField var mScheduleCard: View? = null
  @BindView(R.id.schedule) @JvmField var mScheduleView: TextView? = null
  @State @JvmField var mScheduledDescription: String? = null
  @BindView(R.id.scroll_container) @JvmField var mScrollContainer: View? = null
  @BindView(R.id.scrollView) @JvmField var mScrollView: DeliveryScrollView? = null
  /**
   * Only ever set to true, by the scroll listener in setupViews.
   */
  @State @JvmField var mScrolledToBottom: Boolean = false
  @State @JvmField var mShowOnlinePaymentOption: Boolean = false
  @State @JvmField var mStoreId: Long = 0
  @BindView(R.id.subtotal) @JvmField var mSubtotalView: TextView? = null
  @State @JvmField var mTakeoutTime: Int? = null
  @BindView(R.id.time_estimate) @JvmField var mTimeEstimateView: TextView? = null
  @BindView(R.id.toolbar) @JvmField var mToolBar: Toolbar? = null
  @BindView(R.id.total) @JvmField var mTotalView: TextView? = null
  @BindView(R.id.upsell_widget) @JvmField var mUpsellWidget: UpsellWidget? = null
  @BindView(R.id.user_name_container) @JvmField var mUserNameContainerView: View? = null
  @BindView(R.id.user_name) @JvmField var mUserNameView: TextView? = null
  @BindView(R.id.voucher_button_container) @JvmField var mVoucherButtonContainer: View? = null
  @BindView(R.id.voucher_discount_container) @JvmField var mVoucherDiscountContainer: View? = null
  @BindView(R.id.voucher_discount) @JvmField var mVoucherDiscountView: TextView? = null
  @BindView(R.id.voucher_divider) @JvmField var mVoucherDivider: View? = null
  @State @JvmField var mVoucherPrize: String? = null
  @BindView(R.id.voucher_restrictions) @JvmField var mVoucherRestrictionsView: TextView? = null
  /**
   * These string fields keep the formatted texts, so setupViews can put them back into the views
   * after recreation.
   */
  @State @JvmField var mColor: String = ""
  @State @JvmField var mUserName: String = ""
  @State @JvmField var mAddress: String = ""
  @State @JvmField var mDeliveryFee: String = ""
  @State @JvmField var mLoyaltyAppliedDescription: String = ""
  @State @JvmField var mTotal: String = ""
  /**
   * Both prices are derived in showTotals; mSubtotalPrice is also sent, as a string, with voucher
   * validation.
   */
  @State @JvmField var mTotalPrice: Double? = 0.0
  @State @JvmField var mSubtotalPrice: Double? = 0.0
  /**
   * Taken from the store settings in showStore; it is the threshold for finish button state 1.
   */
  @State @JvmField var mMinimumOrder: Double? = 0.0

  override fun getSnackbarAnchor(): View? = mCoordinator

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The !! makes onCreate require an attached activity.
    analytics = Analytics.getInstance(activity!!)
    if (arguments != null) {
      // Without this key, mBusinessHours stays as restored or null until setBusinessHoursView sets
      // it.
      if (arguments!!.containsKey("business_hour")) {
        mBusinessHours = arguments!!.getParcelableArrayList<BusinessHour>("business_hour")
      }
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_review_order, container, false)
  }

  override fun createPresenter(): BasePresenter {
    return ReviewOrderPresenter()
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)

    if (isVisibleToUser) {
      // Each time the fragment becomes visible, its toolbar is set as the support action bar
      // again; the as? cast gives null for a host that is not an AppCompatActivity, and then
      // nothing is set.
      setupToolbar()
    }
  }

  private fun setupToolbar() {
    whenInitialized {
      val appCompatActivity = activity as? AppCompatActivity
      appCompatActivity?.setSupportActionBar(mToolBar)
    }
  }

  override fun setupViews() {

    updateUserNameVisibility()
    if (mVoucherPrize != null && !mVoucherPrize!!.isEmpty()) {
      mVoucherDiscountContainer!!.setVisibility(View.VISIBLE)
    }

    if (mLoyaltyDescription != null && !mLoyaltyDescription!!.isEmpty()) {
      showLoyaltyDescription(mLoyaltyDescription!!)
    }

    if (mMemberGetMemberDescription != null && !mMemberGetMemberDescription!!.isEmpty()) {
      showMemberGetMemberDescription(mMemberGetMemberDescription!!)
    }

    if (mScheduledDescription != null && !mScheduledDescription!!.isEmpty()) {
        showSchedule(mScheduledDescription!!)
    }

    mUserNameView!!.setText(mUserName)
    mAddressView!!.setText(mAddress)
    mDeliveryFeeView!!.setText(mDeliveryFee)

    updateTimeEstimate()

    // The listener only records that the user has scrolled far enough; it never sets the flag
    // back.
    mScrollView!!.setScrollListener(object : DeliveryScrollListener {
      override fun onScrollChanged(scrollY: Int) {
        // Counts as scrolled to the bottom once 90% of the content has been reached
        val reachedBottom =
            (scrollY + mScrollView!!.getMeasuredHeight()).toDouble() >= mScrollContainer!!.getMeasuredHeight() * 0.9
        if (reachedBottom) {
          mScrolledToBottom = true
        }
      }
    })

    // Runs last so the button reflects the restored mFinishButtonState.
    updateFinishButton()
  }

  fun updateUserNameVisibility() {
    mUserNameContainerView!!.setVisibility(if (mIsLogged) View.VISIBLE else View.GONE)
  }

  /**
   * Recomputed from the store's waiting times; showStore calls it after they change.
   */
  fun updateTimeEstimate() {
    var timeEstimate = ""

    // A takeout order needs only one of mTakeoutTime and mMaxWait and shows a single value. A
    // delivery order needs both mMinWait and mMaxWait and shows a range. Otherwise the estimate is
    // blank.
    if (mIsTakeout && (mTakeoutTime != null || mMaxWait != null)) {
      timeEstimate = getString(R.string.time_estimate_single, Utils.coalesce(mTakeoutTime, mMaxWait, 0))
    } else if (mMinWait != null && mMaxWait != null) {
      timeEstimate = getString(R.string.time_estimate, mMinWait, mMaxWait)
    }

    mTimeEstimateView?.setText(timeEstimate)
  }

  /**
   * State 0 shows a grey, unclickable loading button. State 1 is grey but clickable and names the
   * minimum order, so a tap can explain it. State 2 is green with the next label. Any other value
   * leaves the button unchanged.
   */
  fun updateFinishButton() {
    when (mFinishButtonState) {
      0 -> {
        mFinishButton!!.setClickable(false)
        mFinishButton!!.setText(getString(R.string.loading))
        ViewCompat.setBackgroundTintList(mFinishButton!!, ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.gray)))
      }
      1 -> {
          mFinishButton!!.setClickable(true)
          mFinishButton!!.setText(getString(R.string.minimum_order_of, TextHelper.formatCurrency(activity, mMinimumOrder)))
          ViewCompat.setBackgroundTintList(mFinishButton!!, ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.gray)))
      }
      2 -> {
          mFinishButton!!.setClickable(true)
          mFinishButton!!.setText(getString(R.string.next))
          ViewCompat.setBackgroundTintList(mFinishButton!!, ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.green)))
      }
    }
  }

  /**
   * Hides the finish button while the cart loads so it can't be tapped meanwhile.
   */
  override fun showLoading() {
    mCartLoading!!.setVisibility(View.VISIBLE)
    mFinishButton!!.setVisibility(View.INVISIBLE)
    mFinishButton!!.setClickable(false)
  }

  override fun hideLoading() {
    mCartLoading!!.setVisibility(View.GONE)
    mFinishButton!!.setVisibility(View.VISIBLE)
    mFinishButton!!.setClickable(true)

    // hasAnimatedFinishButton lives in the companion object, so its value is shared by every
    // instance in the process.
    if (!hasAnimatedFinishButton) {
        mFinishButton!!.setAlpha(0f)
        mFinishButton!!.animate().alpha(1f).start()
    }
  }

  override fun showSnackbar(message: String) {
    // Empty messages are dropped, so showSuccessVoucherResponse(null) shows nothing.
    if (message.isEmpty()) {
      return
    }

    Snackbar.make(mCoordinator!!, message, Snackbar.LENGTH_LONG).show()
  }

  @OnClick(R.id.change_schedule)
  fun onClickChangeSchedule() {
    (presenter as ReviewOrderPresenter).onChangeSchedule()
  }

  fun openScheduleOrder() {
      // Passes this fragment, whose onScheduleSelected receives the chosen time.
      ScheduleOrderUtil(this)
              .show()
  }

  fun dismissDialog() {
    val d = dialog

    // isAdded guards against dismissing after the fragment has left its activity; the field is
    // cleared only when a showing dialog was dismissed.
    if (isAdded && d != null && d.isShowing()) {
      d.dismiss()
      dialog = null
    }
  }

  @OnClick(R.id.finish)
  fun onClickPayment() {
    // Below the minimum order a tap only explains the minimum, with the amount formatted from
    // mMinimumOrder, and stops there.
    if (mFinishButtonState == 1) {
      AlertDialog.Builder(requireActivity())
          .setMessage(getString(R.string.minimum_order_description, TextHelper.formatCurrency(activity, mMinimumOrder)))
          .setPositiveButton(R.string.ok) { dialog, which -> dialog.dismiss() }
          .setCancelable(true)
          .show()
      return
    }

    // The presenter is called only when business hours are known; otherwise the error is logged
    // with a fresh Throwable and a generic snackbar is shown.
    if (mBusinessHours != null && !mBusinessHours!!.isEmpty()) {
        (presenter as ReviewOrderPresenter).onAboutToGoToPayment(mPaymentPreference)
    } else {
      Timber.e(Throwable(), "null or empty business hours")
      val message = getString(R.string.generic_error)
      showSnackbar(message)
    }
  }

  fun checkLoginBeforePayment() {
    // A logged-out user goes through the login activity first; its result arrives in
    // onActivityResult under request code 8.
    if (mIsLogged) {
        goToPayments()
    } else {
        startActivityForResult(IntentsFactory.createLoginIntent(requireActivity()), 8)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Request code 8 is the login started in checkLoginBeforePayment: success continues to
    // payment, anything else drops the payment preference.
    if (requestCode == 8) {
      if (resultCode == Activity.RESULT_OK) {
        goToPayments()
      } else {
          mPaymentPreference = 0
      }
    } else if (requestCode == 9) {
      // Request code 9 is the address picker from startAddressPicker; the picked address comes
      // back in the "resultAddress" extra.
      if (data != null) {
        val address = data.getParcelableExtra<Address>("resultAddress")
        (presenter as ReviewOrderPresenter).saveAddress(address)
      }
    } else if (requestCode == 7) {
      // Request code 7 is the payment methods screen from openPaymentMethods. Its returned data
      // carries an "error" Spanned, which is shown in a dialog that can't be cancelled, and then
      // the delivery fee is refreshed. A result without data is ignored.
      if (data != null) {
        val errorMessage = data.extras.getCharSequence("error") as Spanned
        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.order_not_finished))
            .setMessage(errorMessage)
            .setCancelable(false)
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, which -> dialog.dismiss() }
            .show()

        (presenter as ReviewOrderPresenter).refreshDeliveryFee()
      }
    }
  }

  private fun goToPayments() {
      val reviewOrderPresenter = presenter as ReviewOrderPresenter
      // Clears the presenter's ready flag before asking it to check the address and move on to
      // payments.
      reviewOrderPresenter.ready = false
      reviewOrderPresenter.checkAddressAndGoToPayments()
  }

  fun openPaymentMethods() {
    val d = dialog
    // Closes any showing dialog before another screen is started.
    if (d != null && d.isShowing()) {
        d.dismiss()
    }

      // Preference 1 starts online payment without a result; any other value starts the payment
      // methods screen with request code 7, whose result onActivityResult handles.
      if (mPaymentPreference == 1) {
        val intent = IntentsFactory.createOnlinePaymentIntent(activity)
        startActivity(intent)
    } else {
      val intent = IntentsFactory.createPaymentMethodsIntent(activity)
      startActivityForResult(intent, 7)
    }

      // Reset after either branch, so the next attempt starts again from preference 0.
      mPaymentPreference = 0
  }

  @OnClick(R.id.change_user_name)
  fun onClickChangeUserName() {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_change_name, null, false)
    val input = view.findViewById<EditText>(R.id.name)
    // The dialog opens filled with the current name; the new one goes to the presenter, not
    // straight into the view.
    input.setText(mUserName)

    val builder = AlertDialog.Builder(requireActivity())
        .setTitle(resources.getString(R.string.change_name))
        .setView(view)
        .setPositiveButton(resources.getString(R.string.change)) { dialog, which ->
          (presenter as ReviewOrderPresenter).updateName(input.text.toString())
          // dismissInputDialog hides the keyboard before closing, so it doesn't stay up over the
          // screen.
          dismissInputDialog(this@ReviewOrderFragment, input, dialog)
        }
        .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dismissInputDialog(this@ReviewOrderFragment, input, dialog) }
        .show()

    builder.show()

    // Once the field gains focus, the dialog window asks for the keyboard to stay visible.
    input.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
          builder.getWindow()!!
                  .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
      }
    }
  }


  @OnClick(R.id.change_address)
  fun onClickChangeAddress() {
    // A store with takeout asks first: the conventional button opens the address picker, the
    // takeout button saves the takeout address. Without takeout the picker opens at once.
    if (mHasTakeOut) {
      AlertDialog.Builder(requireActivity())
              .setTitle(R.string.delivery_method)
              .setMessage(R.string.delivery_method_description)
              .setPositiveButton(R.string.delivery_method_conventional) { dialog, which ->
                dialog.dismiss()
                this@ReviewOrderFragment.startAddressPicker()
              }
              .setNegativeButton(R.string.delivery_method_takeout) { dialog, which ->
                dialog.dismiss()
                selectDefaultAddress()
              }
              .setCancelable(true)
              .show()
    } else {
      this@ReviewOrderFragment.startAddressPicker()
    }
  }

  private fun startAddressPicker() {
      val intent = IntentsFactory.createAddressIntent(requireActivity(), false)
      startActivityForResult(intent, 9)
  }

  @OnClick(R.id.change_order)
  fun onClickChangeOrder() {
    // Opens EditCartFragment as a dialog in the child fragment manager.
    val dialogFragment = Fragment.instantiate(requireActivity(), EditCartFragment::class.java.getName()) as EditCartFragment
    dialogFragment.show(childFragmentManager, dialogFragment.tag)
  }

  private fun selectDefaultAddress() {
      // Saved through the presenter exactly like an address picked in the address screen.
      val takeoutAddress = Address(1, 0L, null)
      (presenter as ReviewOrderPresenter).saveAddress(takeoutAddress)
  }

  @OnClick(R.id.voucher_button)
  fun onClickVoucher() {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_voucher, null, false)
    val input = view.findViewById<EditText>(R.id.voucher)

    val builder = AlertDialog.Builder(requireActivity())
        .setTitle(resources.getString(R.string.discount_voucher))
        .setView(view)
        .setPositiveButton(resources.getString(R.string.use_voucher_code)) { dialog, which ->
          val value = input.text.toString()

          // An empty code shows a snackbar and skips both validation and dismissInputDialog.
          if (value.isEmpty()) {
            val message = resources.getString(R.string.invalid_voucher_code)
            showSnackbar(message)
            return@setPositiveButton
          }

          (presenter as ReviewOrderPresenterInterface).onValidateVoucherCode(mStoreId, input.text.toString(), if (mSubtotalPrice != null) java.lang.Double.toString(mSubtotalPrice!!) else "")
          dismissInputDialog(this@ReviewOrderFragment, input, dialog)
        }
        .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dismissInputDialog(this@ReviewOrderFragment, input, dialog) }
        .show()

    input.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
          builder.getWindow()!!
                  .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
      }
    }
  }

  @OnClick(R.id.loyalty_button)
  fun onClickLoyalty() {
    // An unchecked radio means apply: any applied promotion is removed first, then loyalty is
    // applied. A checked radio means remove. onClickMemberGetMember works the same way for
    // member-get-member.
    if (!mLoyaltyRadio!!.isChecked) {
      this@ReviewOrderFragment.clearPromotionSelection()
      (presenter as ReviewOrderPresenterInterface).onApplyLoyaltyProgram(mStoreId)
    } else {
      (presenter as ReviewOrderPresenterInterface).onRemoveAppliedLoyaltyProgram(mStoreId)
    }
  }

  @OnClick(R.id.mgm_button)
  fun onClickMemberGetMember() {
    if (!mMgmRadio!!.isChecked) {
      this@ReviewOrderFragment.clearPromotionSelection()
      (presenter as ReviewOrderPresenterInterface).applyMemberGetMember(mStoreId)
    } else {
      (presenter as ReviewOrderPresenterInterface).onRemoveAppliedMemberGetMember(mStoreId)
    }
  }

  /**
   * Asks the presenter to remove whichever of the two promotions shows as checked; the radios
   * themselves are not changed here.
   */
  private fun clearPromotionSelection() {
    if (mLoyaltyRadio!!.isChecked) {
      (presenter as ReviewOrderPresenterInterface).onRemoveAppliedLoyaltyProgram(mStoreId)
    }
    if (mMgmRadio!!.isChecked) {
      (presenter as ReviewOrderPresenterInterface).onRemoveAppliedMemberGetMember(mStoreId)
    }
  }

  @OnClick(R.id.hidden_scheduling_order)
  fun onClickHiddenScheduleOrder() {
    this.openScheduleOrder()
  }

  fun showVoucherInfo(message: String, voucherPrize: String, voucherRestriction: String) {
    showSnackbar(message)
    showVoucherDiscount(voucherPrize)

    // An empty restriction hides the restrictions text; otherwise it is shown with that text.
    if (voucherRestriction.isEmpty()) {
      mVoucherRestrictionsView?.setVisibility(View.GONE)
    } else {
      mVoucherRestrictionsView?.setVisibility(View.VISIBLE)

      mVoucherRestrictionsView?.setText(voucherRestriction)
    }
  }

  fun showVoucherDiscount(voucherPrize: String?) {
      // Stored so setupViews can show the discount container again after recreation.
      mVoucherPrize = voucherPrize
      mVoucherDiscountContainer!!.setVisibility(View.VISIBLE)
      mVoucherDiscountView!!.setText(mVoucherPrize)
  }

  fun hideVoucherButton() {
      mVoucherButtonContainer!!.setVisibility(View.GONE)
      mVoucherDivider!!.setVisibility(View.GONE)
  }

  fun hideVoucherDiscount() {
      mVoucherDiscountContainer!!.setVisibility(View.GONE)
  }

  fun showLoyaltyApplied(loyaltyAppliedDescription: String) {
      mLoyaltyAppliedDescription = loyaltyAppliedDescription
    // Animates the visibility changes that follow inside the scroll view.
    TransitionManager.beginDelayedTransition(mScrollView!!)
      mLoyaltyAppliedContainer!!.setVisibility(View.VISIBLE)
      mLoyaltyButton!!.setVisibility(View.VISIBLE)
      // Checking the radio is what makes the next tap on the loyalty button remove the program.
      mLoyaltyRadio!!.setChecked(true)
      mLoyaltyPrizeView!!.setText(mLoyaltyAppliedDescription)
  }

  fun applyThemeColor(color: String) {
      mColor = color
    // Color.parseColor throws IllegalArgumentException for an unparseable string; showStore calls
    // this only with a non-empty colour.
    mToolBar?.setBackgroundColor(Color.parseColor(color))
    val primaryColor = mColor.parseThemeColor()
    mFinishButton?.applyColor(primaryColor)
    val context = context!!
    // Text colour for the change buttons and radio tints, from ColorUtil.textColorFor with the
    // primary colour and white.
    val textColor = ColorUtil.textColorFor(primaryColor, ContextCompat.getColor(context, R.color.white))

    for (button in listOf(
        mChangeUserNameButton,
        mChangeAddressButton, mChangeScheduleButton, mChangeOrderButton
    )) {
      // Buttons not yet bound are skipped.
      if (button != null) {
          button.setTextColor(textColor)
      }
    }
    mLoyaltyRadio?.setButtonTint(textColor)
    mMgmRadio?.setButtonTint(textColor)
  }

  fun showUserName(userName: String) {
      mUserName = userName
      // Any call counts as logged in, which shows the name row and lets checkLoginBeforePayment
      // skip the login screen.
      mIsLogged = true
    updateUserNameVisibility()
    if (mUserNameView != null) {
        mUserNameView!!.setText(mUserName)
    }
  }

  fun showLoyaltyDescription(loyaltyDescription: String) {
      // Stored so setupViews can call this again after recreation.
      mLoyaltyDescription = loyaltyDescription
      mLoyaltyDescriptionView!!.setText(loyaltyDescription)
      mLoyaltyButton!!.setVisibility(View.VISIBLE)
  }

  fun hideLoyaltyButton() {
      mLoyaltyButton!!.setVisibility(View.GONE)
  }

  fun showMemberGetMemberDiscount(memberGetMemberPrize: String) {
      mMemberGetMemberPrize = memberGetMemberPrize
      mMemberGetMemberDiscountContainer!!.setVisibility(View.VISIBLE)
      mMemberGetMemberDiscount!!.setText(memberGetMemberPrize)
  }

  fun showMemberGetMemberDescription(memberGetMemberDescription: String) {
      mMemberGetMemberButton!!.setVisibility(View.VISIBLE)
      mMemberGetMemberDescriptionView!!.setText(memberGetMemberDescription)
  }

  fun hideMemberGetMemberButton() {
      mMemberGetMemberButton!!.setVisibility(View.GONE)
  }

  override fun onDestroy() {
    // Unregisters the receiver from onRegisterLoginBroadcast and closes any showing dialog before
    // the fragment goes.
    if (broadcastReceiver != null) {
      LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver!!)
    }

    val d = dialog
    if (d != null && d.isShowing()) {
        d.dismiss()
    }

    super.onDestroy()
  }

  fun showSchedule(scheduledDescription: String) {
    // Stored before the null checks, so a schedule that arrives before the views exist is still
    // shown by setupViews.
    mScheduledDescription = scheduledDescription
    if (mScheduleCard != null && mScheduleView != null) {
      mScheduleCard!!.setVisibility(View.VISIBLE)
      mScheduleView!!.setText(mScheduledDescription)
    }
  }

  fun hideScheduleCard() {
    if (mScheduleCard != null) {
      mScheduleCard!!.setVisibility(View.GONE)
    }
  }

  override fun onScheduleSelected(calendar: Calendar) {
    (presenter as ReviewOrderPresenter).mCartRepository
        .setScheduledTime(mStoreId, calendar.getTimeInMillis())
  }

  fun showHiddenScheduleOrder() {
    mHiddenScheduleOrderContainer!!.setVisibility(View.VISIBLE)
  }

  fun hideHiddenScheduleOrder() {
    mHiddenScheduleOrderContainer!!.setVisibility(View.GONE)
  }

  fun showInvoiceDocument(invoice: Invoice?) {
    // Kept so onClickInvoiceDocument can prefill the dialog; the container is shown whatever the
    // text.
    this.mInvoice = invoice

    // Shows the document only for an invoice of type 1 whose document is non-empty and does not
    // contain "111"; otherwise, a null document too, the field is blanked.
    if (invoice != null && invoice.type == 1 && !invoice.document.isNullOrEmpty() && invoice.document?.contains("111") == false) {
      mInvoiceDocumentTextView!!.setText(TextHelper.formatCpfOrCnpj(invoice.document))
    } else {
      mInvoiceDocumentTextView!!.setText("")
    }
    mInvoiceDocumentContainer!!.setVisibility(View.VISIBLE)
  }

  @OnClick(R.id.edit_order_notes_container)
  fun onClickOrderNotes() {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_change_order_notes, null, false)
    val input = view.findViewById<EditText>(R.id.order_notes_input)

    // Opens with the notes currently shown, or an empty field when the view is missing.
    val currentValue: CharSequence = mOrderNotesView?.text ?: ""
    input.setText(currentValue)

    val builder = AlertDialog.Builder(requireActivity())
        .setTitle(resources.getString(R.string.notes_about_your_order))
        .setView(view)
        .setPositiveButton(resources.getString(R.string.change), null)
        .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dismissInputDialog(this@ReviewOrderFragment, input, dialog) }
        .show()

    builder.show()

    val positiveButton = builder.getButton(AlertDialog.BUTTON_POSITIVE)
    positiveButton.setOnClickListener {
      val value = input.text.toString()
      (presenter as ReviewOrderPresenter).mCartRepository.setNotes(mStoreId, value)
      mOrderNotesView?.setText(value)
      dismissInputDialog(this@ReviewOrderFragment, input, builder)
    }

    input.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        builder.getWindow()!!
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
      }
    }
  }

  @OnClick(R.id.invoice_document_container)
  fun onClickInvoiceDocument() {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_change_invoice_document, null, false)
    val input = view.findViewById<CpfOrCnpjInput>(R.id.document)

    val currentValue = mInvoice?.document ?: ""
    input.setText(currentValue)
    // setType is called after the prefilled text is set.
    input.setType()

    val builder = AlertDialog.Builder(requireActivity())
        .setTitle(resources.getString(R.string.invoice_document))
        .setView(view)
        .setPositiveButton(resources.getString(R.string.change), null)
        .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dismissInputDialog(this@ReviewOrderFragment, input, dialog) }
        .show()

    builder.show()

    val positiveButton = builder.getButton(AlertDialog.BUTTON_POSITIVE)
    positiveButton.setOnClickListener {
      val value = input.text.toString()
      // An empty value is allowed and saved with hasDocument false; a non-empty one must pass
      // isValidDocument or isValidCnpj.
      val hasDocument = !value.isEmpty()

      if (hasDocument && !ValidationUtil.isValidDocument(value) && !ValidationUtil.isValidCnpj(value)) {
        // The error is shown on the field and the dialog stays open, since this listener replaced
        // the default dismissing one.
        input.setError(getString(R.string.invalid_cpf_cnpj))

        return@setOnClickListener
      }

      (presenter as ReviewOrderPresenter).saveInvoice(value, hasDocument)
      dismissInputDialog(this@ReviewOrderFragment, input, builder)
    }

    input.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        builder.getWindow()!!
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
      }
    }
  }

  fun showVoucherButton() {
      mVoucherButtonContainer!!.setVisibility(View.VISIBLE)
    mVoucherDivider!!.setVisibility(View.VISIBLE)
  }

  /**
   * Hears of a log-in made on another screen, which shows the name row.
   */
  fun onRegisterLoginBroadcast() {
    // A second call keeps the first receiver, so no duplicate registration happens.
    if (broadcastReceiver != null) {
      return
    }
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // The receiver may fire while the views are gone; the flag is still set, so setupViews
        // shows the name row later.
        mIsLogged = true
        if (mUserNameContainerView != null) {
          updateUserNameVisibility()
        }
      }
    }
    broadcastReceiver = receiver
    LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, IntentFilter("broadcast_login"))
  }

  /**
   * The store the order is for: its id, takeout, minimum order, waiting times and colour.
   */
  fun showStore(store: Store) {
    mStoreId = store.id
    // Only an explicit true enables takeout; false or null both disable the takeout choice in
    // onClickChangeAddress.
    mHasTakeOut = store.settings.takeoutEnabled == true
    mMinimumOrder = store.settings.minimumOrder
    mMinWait = store.minDeliveryTime
    mMaxWait = store.maxDeliveryTime
    mTakeoutTime = store.takeoutEstimate
    // Read from a boolean resource, not from the store.
    mShowOnlinePaymentOption = resources.getBoolean(R.bool.online_payment_enabled)
    if (store.primaryColor.isNotEmpty()) {
      applyThemeColor(store.primaryColor)
    }
    // Refreshes the estimate now that the waiting times have changed.
    updateTimeEstimate()
  }

  fun onGotCartView() {
    hideLoading()
  }

  fun showCart(items: List<ItemWithProperties>, cartDescription: String) {
    // An empty list shows the empty view in place of the description; the HTML description is set
    // either way.
    mOrderInfoEmptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    mOrderInfoView?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    mOrderInfoView?.text = Html.fromHtml(cartDescription)
  }

  /**
   * total is the order before discounts (the lines and the delivery fee); the total shown is what
   * is paid. An empty cart leaves the finish button off, a subtotal below the minimum order makes
   * it explain the minimum.
   */
  fun showTotals(total: Double?, deliveryFee: Double?, loyaltyDiscount: Double?, voucherDiscount: Double?, memberGetMemberDiscount: Double?) {
    // Example: total 55.0, delivery fee 5.0, voucher 10.0 and no other discounts give a subtotal
    // of 50.0 and a total of 45.0; a null argument counts as 0.0.
    mSubtotalPrice = (total ?: 0.0) - (deliveryFee ?: 0.0)
    mTotalPrice = (total ?: 0.0) - (loyaltyDiscount ?: 0.0) - (voucherDiscount ?: 0.0) - (memberGetMemberDiscount ?: 0.0)
    mDeliveryFee = TextHelper.formatCurrency(activity, deliveryFee ?: 0.0)
    mTotal = TextHelper.formatCurrency(activity, mTotalPrice)
    mSubtotalView?.text = TextHelper.formatCurrency(activity, mSubtotalPrice)
    mDeliveryFeeView?.text = mDeliveryFee
    mTotalView?.text = mTotal
    // Continuing the example with a minimum order of 60.0: 50.0 is above 0 but below 60, so the
    // state is 1. With the minimum at 40.0 it would be 2, and a subtotal of 0 or less always gives
    // 0.
    mFinishButtonState = when {
      mSubtotalPrice!! <= 0.0 -> 0
      mSubtotalPrice!! < (mMinimumOrder ?: 0.0) -> 1
      else -> 2
    }
    updateFinishButton()
  }

  fun showUpsellItems(upsellItems: List<Item>) {
    mUpsellWidget?.setItems(upsellItems)
    mUpsellWidget?.visibility = View.VISIBLE
  }

  fun hideUpsellItems() {
    mUpsellWidget?.visibility = View.GONE
  }

  fun clearSchedule() {
    mScheduledDescription = null
    hideScheduleCard()
  }

  /**
   * An open store takes the order now.
   */
  fun showOpenStore() {
    hideHiddenScheduleOrder()
  }

  /**
   * A closed store may take the order scheduled.
   */
  fun showClosedStore() {
    showHiddenScheduleOrder()
  }

  fun showDeliveryFeeNotes(notes: List<String>) {
    // The notes are shown one per line.
    mDeliveryFeeNotesView?.text = notes.joinToString("\n")
    mDeliveryFeeNotesView?.visibility = View.VISIBLE
  }

  fun showMemberGetMemberButton() {
    mMemberGetMemberButton?.visibility = View.VISIBLE
  }

  fun onGotLoyaltyResponseView(loyaltyResponse: UserLoyaltyResponse) {
    // A null message gives an empty description, but the loyalty button is still shown.
    showLoyaltyDescription(loyaltyResponse.message() ?: "")
  }

  fun onGotLoyaltyResponseEmptyView() {
    // Hides both the loyalty button and any applied loyalty container.
    hideLoyaltyButton()
    mLoyaltyAppliedContainer?.visibility = View.GONE
  }

  fun showLoyaltyDiscount(loyaltyPrize: String) {
    mLoyaltyPrizeView?.text = loyaltyPrize
  }

  /**
   * The invoice document chosen for a store that issues invoices stays as it is.
   */
  fun lockInvoiceDocument() {
    mInvoiceDocumentContainer?.visibility = View.VISIBLE
    mInvoiceDocumentTextView?.isEnabled = false
  }

  fun unlockInvoiceDocument() {
    mInvoiceDocumentContainer?.visibility = View.VISIBLE
    mInvoiceDocumentTextView?.isEnabled = true
  }

  fun setBusinessHoursView(businessHours: List<BusinessHour>) {
    // Copied into an ArrayList because the @State field is declared with that type.
    mBusinessHours = ArrayList(businessHours)
  }

  fun showSuccessVoucherResponse(message: String?) {
    showSnackbar(message ?: "")
  }

  fun showInvalidVoucherError(message: String?) {
    // Falls back to the generic invalid voucher text when no message is given.
    showSnackbar(message ?: getString(R.string.invalid_voucher_code))
  }

  /**
   * A scheduled order the store cannot take now keeps its schedule card, whose button lets the
   * user change or drop the schedule.
   */
  fun showRemoveScheduleButton() {
    mScheduleCard?.visibility = View.VISIBLE
    mChangeScheduleButton?.visibility = View.VISIBLE
  }

  companion object {
    /**
     * Only hideLoading reads this flag, to decide whether the finish button fades in from alpha 0.
     */
    private var hasAnimatedFinishButton = false

    /**
     * Hides the keyboard through the input's window token before dismissing; a null dialog is just
     * skipped.
     */
    private fun dismissInputDialog(fragment: ReviewOrderFragment, input: EditText, dialog: DialogInterface?) {
      val imm = fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
      imm?.hideSoftInputFromWindow(input.windowToken, 0)

      dialog?.dismiss()
    }
  }
}
