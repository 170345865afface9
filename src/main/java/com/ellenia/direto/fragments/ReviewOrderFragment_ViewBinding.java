/*
 * Connects the review-order fragment to its inflated layout. The constructor looks up each view by
 * resource id, stores it in the fragment's fields, and attaches debounced click listeners that
 * forward taps to the fragment's onClick methods. Required views are fetched through ButterKnife's
 * Utils, which throws when the id is absent or the view has the wrong type. Optional containers
 * come from plain findViewById and stay null when the layout lacks them. Each view that gets a
 * listener is also kept in a private field of this binder, so unbind can detach the listener after
 * clearing the fragment's fields. The constructor runs once after inflation, and unbind may run
 * only once after that.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.widgets.DeliveryScrollView;
import com.ellenia.direto.widgets.UpsellWidget;

public final class ReviewOrderFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets it to null, and that null then marks the
   * binder as already unbound.
   */
  private ReviewOrderFragment target;
  /**
   * Views that carry a click listener, held here apart from the fragment's fields so unbind can
   * still reach them after those fields are nulled. viewVoucherButton is the only reference to its
   * view, since the fragment has no field for the voucher button.
   */
  private View viewChangeUserNameButton;
  private View viewChangeAddressButton;
  private View viewChangeScheduleButton;
  private View viewChangeOrderInfoButton;
  private View viewLoyaltyButton;
  private View viewMemberGetMemberButton;
  private View viewOrderNotes;
  private View viewHiddenScheduleOrderContainer;
  private View viewInvoiceDocument;
  private View viewFinishButton;
  private View viewVoucherButton;

  /**
   * source is the root of the fragment's inflated layout. The quoted strings only feed the
   * exception message raised when a required view is missing or has another type.
   */
  public ReviewOrderFragment_ViewBinding(final ReviewOrderFragment target, View source) {
    this.target = target;
    // findViewById returns null when the id is not in this layout. mCoordinator and the other
    // plain lookups below may therefore be null, and the fragment must check them before use.
    target.mCoordinator = source.findViewById(R.id.coordinatorLayout);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, com.facebook.login.R.id.scrollView, "field 'mScrollView'", DeliveryScrollView.class);
    target.mScrollContainer = source.findViewById(R.id.scroll_container);
    target.mUserNameContainerView = source.findViewById(R.id.user_name_container);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameView'", TextView.class);
    target.mScheduleCard = source.findViewById(R.id.order_schedule_card);
    target.mScheduleView = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'mScheduleView'", TextView.class);
    target.mAddressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddressView'", TextView.class);
    target.mCartLoading = source.findViewById(R.id.cart_loading);
    target.mOrderInfoView = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'mOrderInfoView'", TextView.class);
    target.mSubtotalView = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'mSubtotalView'", TextView.class);
    target.mDeliveryFeeView = Utils.findRequiredViewAsType(source, R.id.delivery_fee, "field 'mDeliveryFeeView'", TextView.class);
    target.mDeliveryFeeNotesView = Utils.findRequiredViewAsType(source, R.id.delivery_fee_notes, "field 'mDeliveryFeeNotesView'", TextView.class);
    target.mTotalView = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotalView'", TextView.class);
    // A view with both a field and a click handler takes four steps: it is looked up once as a
    // plain View, cast for the field, kept for unbind, then given a listener. The same four steps
    // repeat for each clickable view below.
    View changeUserNameView = Utils.findRequiredView(source, R.id.change_user_name_button, "method 'onClickChangeUserName'");
    target.mChangeUserNameButton = Utils.castView(changeUserNameView, R.id.change_user_name_button, "field 'mChangeUserNameButton'", Button.class);
    this.viewChangeUserNameButton = changeUserNameView;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still waiting for its re-enable to run on the main thread. A fast double tap therefore
    // reaches onClickChangeUserName once.
    changeUserNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickChangeUserName();
      }
    });
    View changeAddressView = Utils.findRequiredView(source, R.id.change_address_button, "method 'onClickChangeAddress'");
    target.mChangeAddressButton = Utils.castView(changeAddressView, R.id.change_address_button, "field 'mChangeAddressButton'", Button.class);
    this.viewChangeAddressButton = changeAddressView;
    changeAddressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickChangeAddress();
      }
    });
    View changeScheduleView = Utils.findRequiredView(source, R.id.change_schedule_button, "method 'onClickChangeSchedule'");
    target.mChangeScheduleButton = Utils.castView(changeScheduleView, R.id.change_schedule_button, "field 'mChangeScheduleButton'", Button.class);
    this.viewChangeScheduleButton = changeScheduleView;
    changeScheduleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickChangeSchedule();
      }
    });
    View changeOrderInfoView = Utils.findRequiredView(source, R.id.change_order_info_button, "method 'onClickChangeOrder'");
    target.mChangeOrderButton = Utils.castView(changeOrderInfoView, R.id.change_order_info_button, "field 'mChangeOrderButton'", Button.class);
    this.viewChangeOrderInfoButton = changeOrderInfoView;
    changeOrderInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickChangeOrder();
      }
    });
    target.mVoucherDiscountContainer = source.findViewById(R.id.voucher_discount_container);
    target.mVoucherDiscountView = Utils.findRequiredViewAsType(source, R.id.voucher_discount, "field 'mVoucherDiscountView'", TextView.class);
    target.mVoucherRestrictionsView = Utils.findRequiredViewAsType(source, R.id.voucher_restrictions, "field 'mVoucherRestrictionsView'", TextView.class);
    target.mVoucherDivider = source.findViewById(R.id.voucher_divider);
    target.mVoucherButtonContainer = source.findViewById(R.id.voucher_button_container);
    // The fragment stores the loyalty button as a plain View, so no cast step is needed. The
    // binder field aliases the same object.
    target.mLoyaltyButton = Utils.findRequiredView(source, R.id.loyalty_button, "method 'onClickLoyalty'");
    this.viewLoyaltyButton = target.mLoyaltyButton;
    this.viewLoyaltyButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickLoyalty();
      }
    });
    target.mLoyaltyDescriptionView = Utils.findRequiredViewAsType(source, R.id.loyalty_description, "field 'mLoyaltyDescriptionView'", TextView.class);
    target.mLoyaltyRadio = Utils.findRequiredViewAsType(source, R.id.loyalty_radio, "field 'mLoyaltyRadio'", RadioButton.class);
    target.mMgmRadio = Utils.findRequiredViewAsType(source, R.id.mgm_radio, "field 'mMgmRadio'", RadioButton.class);
    target.mMemberGetMemberButton = Utils.findRequiredView(source, R.id.member_get_member_button, "method 'onClickMemberGetMember'");
    this.viewMemberGetMemberButton = target.mMemberGetMemberButton;
    this.viewMemberGetMemberButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickMemberGetMember();
      }
    });
    target.mMemberGetMemberDescriptionView = Utils.findRequiredViewAsType(source, R.id.member_get_member_description, "field 'mMemberGetMemberDescriptionView'", TextView.class);
    target.mLoyaltyAppliedContainer = source.findViewById(R.id.loyalty_applied_container);
    target.mLoyaltyPrizeView = Utils.findRequiredViewAsType(source, R.id.loyalty_prize, "field 'mLoyaltyPrizeView'", TextView.class);
    // Here a TextView, not a Button, is the click target. castView throws if the view with this id
    // is not a TextView.
    View orderNotesView = Utils.findRequiredView(source, R.id.order_notes, "method 'onClickOrderNotes'");
    target.mOrderNotesView = Utils.castView(orderNotesView, R.id.order_notes, "field 'mOrderNotesView'", TextView.class);
    this.viewOrderNotes = orderNotesView;
    orderNotesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickOrderNotes();
      }
    });
    // The container itself takes the click. The label inside it is bound separately below as
    // mHiddenScheduleOrder.
    target.mHiddenScheduleOrderContainer = Utils.findRequiredView(source, R.id.hidden_schedule_order_container, "method 'onClickHiddenScheduleOrder'");
    this.viewHiddenScheduleOrderContainer = target.mHiddenScheduleOrderContainer;
    this.viewHiddenScheduleOrderContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickHiddenScheduleOrder();
      }
    });
    target.mHiddenScheduleOrder = Utils.findRequiredViewAsType(source, R.id.hidden_schedule_order, "field 'mHiddenScheduleOrder'", TextView.class);
    target.mInvoiceDocumentContainer = source.findViewById(R.id.invoice_document_container);
    View invoiceDocumentView = Utils.findRequiredView(source, R.id.invoice_document, "method 'onClickInvoiceDocument'");
    target.mInvoiceDocumentTextView = Utils.castView(invoiceDocumentView, R.id.invoice_document, "field 'mInvoiceDocumentTextView'", TextView.class);
    this.viewInvoiceDocument = invoiceDocumentView;
    invoiceDocumentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickInvoiceDocument();
      }
    });
    // The finish view must be an AppCompatButton, or castView throws. Its click goes to
    // onClickPayment, not to a method named after the button.
    View finishView = Utils.findRequiredView(source, R.id.finish_button, "method 'onClickPayment'");
    target.mFinishButton = Utils.castView(finishView, R.id.finish_button, "field 'mFinishButton'", AppCompatButton.class);
    this.viewFinishButton = finishView;
    finishView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickPayment();
      }
    });
    target.mTimeEstimateView = Utils.findRequiredViewAsType(source, R.id.time_estimate, "field 'mTimeEstimateView'", TextView.class);
    target.mMemberGetMemberDiscountContainer = source.findViewById(R.id.member_get_member_discount_container);
    target.mMemberGetMemberDiscount = Utils.findRequiredViewAsType(source, R.id.member_get_member_discount, "field 'mMemberGetMemberDiscount'", TextView.class);
    target.mOrderInfoContainer = source.findViewById(R.id.order_info_container);
    target.mOrderInfoEmptyView = source.findViewById(R.id.order_info_empty);
    target.mUpsellWidget = Utils.findRequiredViewAsType(source, R.id.upsell_widget, "field 'mUpsellWidget'", UpsellWidget.class);
    // The voucher button is only wired to a listener. No fragment field receives it, so after
    // unbind nothing here refers to it.
    View voucherView = Utils.findRequiredView(source, R.id.voucher_button, "method 'onClickVoucher'");
    this.viewVoucherButton = voucherView;
    voucherView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickVoucher();
      }
    });
  }

  @Override
  public final void unbind() {
    // Reading target into a local before the null check makes a second call fail with
    // IllegalStateException, instead of running the clearing steps again.
    ReviewOrderFragment boundTarget = this.target;
    if (boundTarget == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other steps marks this binder as used, so any later unbind call
    // throws.
    this.target = null;
    // Nulling the fragment's fields releases the views, so the fragment does not keep the old view
    // tree alive. Fragment code that runs after this must expect these fields to be null.
    boundTarget.mCoordinator = null;
    boundTarget.mToolBar = null;
    boundTarget.mScrollView = null;
    boundTarget.mScrollContainer = null;
    boundTarget.mUserNameContainerView = null;
    boundTarget.mUserNameView = null;
    boundTarget.mScheduleCard = null;
    boundTarget.mScheduleView = null;
    boundTarget.mAddressView = null;
    boundTarget.mCartLoading = null;
    boundTarget.mOrderInfoView = null;
    boundTarget.mSubtotalView = null;
    boundTarget.mDeliveryFeeView = null;
    boundTarget.mDeliveryFeeNotesView = null;
    boundTarget.mTotalView = null;
    boundTarget.mChangeUserNameButton = null;
    boundTarget.mChangeAddressButton = null;
    boundTarget.mChangeScheduleButton = null;
    boundTarget.mChangeOrderButton = null;
    boundTarget.mVoucherDiscountContainer = null;
    boundTarget.mVoucherDiscountView = null;
    boundTarget.mVoucherRestrictionsView = null;
    boundTarget.mVoucherDivider = null;
    boundTarget.mVoucherButtonContainer = null;
    boundTarget.mLoyaltyButton = null;
    boundTarget.mLoyaltyDescriptionView = null;
    boundTarget.mLoyaltyRadio = null;
    boundTarget.mMgmRadio = null;
    boundTarget.mMemberGetMemberButton = null;
    boundTarget.mMemberGetMemberDescriptionView = null;
    boundTarget.mLoyaltyAppliedContainer = null;
    boundTarget.mLoyaltyPrizeView = null;
    boundTarget.mOrderNotesView = null;
    boundTarget.mHiddenScheduleOrderContainer = null;
    boundTarget.mHiddenScheduleOrder = null;
    boundTarget.mInvoiceDocumentContainer = null;
    boundTarget.mInvoiceDocumentTextView = null;
    boundTarget.mFinishButton = null;
    boundTarget.mTimeEstimateView = null;
    boundTarget.mMemberGetMemberDiscountContainer = null;
    boundTarget.mMemberGetMemberDiscount = null;
    boundTarget.mOrderInfoContainer = null;
    boundTarget.mOrderInfoEmptyView = null;
    boundTarget.mUpsellWidget = null;
    // Listeners are removed through the binder's own references because the fragment fields were
    // already nulled above. Each anonymous listener captures target, so leaving one attached would
    // keep the fragment reachable from its view.
    this.viewChangeUserNameButton.setOnClickListener(null);
    this.viewChangeUserNameButton = null;
    this.viewChangeAddressButton.setOnClickListener(null);
    this.viewChangeAddressButton = null;
    this.viewChangeScheduleButton.setOnClickListener(null);
    this.viewChangeScheduleButton = null;
    this.viewChangeOrderInfoButton.setOnClickListener(null);
    this.viewChangeOrderInfoButton = null;
    this.viewLoyaltyButton.setOnClickListener(null);
    this.viewLoyaltyButton = null;
    this.viewMemberGetMemberButton.setOnClickListener(null);
    this.viewMemberGetMemberButton = null;
    this.viewOrderNotes.setOnClickListener(null);
    this.viewOrderNotes = null;
    this.viewHiddenScheduleOrderContainer.setOnClickListener(null);
    this.viewHiddenScheduleOrderContainer = null;
    this.viewInvoiceDocument.setOnClickListener(null);
    this.viewInvoiceDocument = null;
    this.viewFinishButton.setOnClickListener(null);
    this.viewFinishButton = null;
    this.viewVoucherButton.setOnClickListener(null);
    this.viewVoucherButton = null;
  }
}
