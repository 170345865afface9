/*
 * Connects NewCardFormFragment to its inflated layout. The constructor looks up each required
 * view, assigns it to the fragment's field, and attaches debounced click listeners that call
 * onClickGooglePay and onInsertCardDetailsButtonClick. unbind nulls every field and detaches both
 * listeners, and it may run only once.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class NewCardFormFragment_ViewBinding implements Unbinder {
    /**
     * The target is nulled on unbind, and unbind uses that to detect a second call.
     */
    private NewCardFormFragment target;

    /**
     * Both clickable views are kept so unbind can remove their listeners after the fragment's
     * fields are cleared.
     */
    private View googlePayButtonView;
    private View insertCardDetailsButtonView;

    /**
     * Every lookup here is required, so a layout missing any of these ids fails construction. The
     * description string names the field and method in the error.
     */
    public NewCardFormFragment_ViewBinding(final NewCardFormFragment target, View source) {
        this.target = target;

        target.cardOwnerName = Utils.findRequiredViewAsType(source, R.id.card_owner_name, "field 'cardOwnerName'", TextView.class);
        target.cardOwnerNameContainer = Utils.findRequiredViewAsType(source, R.id.card_owner_name_container, "field 'cardOwnerNameContainer'", TextInputLayout.class);
        target.cardNumberTextView = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumberTextView'", TextView.class);
        target.cardNumberContainer = Utils.findRequiredViewAsType(source, R.id.card_number_container, "field 'cardNumberContainer'", TextInputLayout.class);
        target.cardCvv = Utils.findRequiredViewAsType(source, R.id.card_cvv, "field 'cardCvv'", TextView.class);
        target.cardCvvContainer = Utils.findRequiredViewAsType(source, R.id.card_cvv_container, "field 'cardCvvContainer'", TextInputLayout.class);
        target.cardExpire = Utils.findRequiredViewAsType(source, R.id.card_expire, "field 'cardExpire'", TextView.class);
        target.cardExpireContainer = Utils.findRequiredViewAsType(source, R.id.card_expire_container, "field 'cardExpireContainer'", TextInputLayout.class);
        target.saveCardCheckbox = Utils.findRequiredViewAsType(source, R.id.save_card_checkbox, "field 'saveCardCheckbox'", CheckBox.class);

        // One view serves as both the mGooglePayButton field and the click source for
        // onClickGooglePay.
        googlePayButtonView = Utils.findRequiredView(source, R.id.google_pay_button, "field 'mGooglePayButton' and method 'onClickGooglePay'");
        target.mGooglePayButton = googlePayButtonView;
        // DebouncingOnClickListener drops rapid repeat taps, so one tap starts a single Google Pay
        // request.
        googlePayButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGooglePay();
            }
        });
        target.mGooglePayButtonContainer = Utils.findRequiredView(source, R.id.google_pay_button_container, "field 'mGooglePayButtonContainer'");
        target.mLoading = Utils.findRequiredView(source, R.id.new_card_loading, "field 'mLoading'");
        View insertCardDetailsButton = Utils.findRequiredView(source, R.id.insert_card_details_button, "field 'mInsertCardDetailsButton' and method 'onInsertCardDetailsButtonClick'");
        // castView also checks that the view is a Button and fails with the given description if
        // it is not.
        target.mInsertCardDetailsButton = Utils.castView(insertCardDetailsButton, R.id.insert_card_details_button, "field 'mInsertCardDetailsButton'", Button.class);
        insertCardDetailsButtonView = insertCardDetailsButton;
        insertCardDetailsButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInsertCardDetailsButtonClick();
            }
        });
        target.mCardDetailsFormContainer = Utils.findRequiredView(source, R.id.card_details_form_container, "field 'mCardDetailsFormContainer'");
    }

    @Override
    public void unbind() {
        NewCardFormFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardOwnerName = null;
        target.cardOwnerNameContainer = null;
        target.cardNumberTextView = null;
        target.cardNumberContainer = null;
        target.cardCvv = null;
        target.cardCvvContainer = null;
        target.cardExpire = null;
        target.cardExpireContainer = null;
        target.saveCardCheckbox = null;
        target.mGooglePayButton = null;
        target.mGooglePayButtonContainer = null;
        target.mLoading = null;
        target.mInsertCardDetailsButton = null;
        target.mCardDetailsFormContainer = null;

        // Removing the listeners keeps the views from holding the fragment through the anonymous
        // listener classes.
        googlePayButtonView.setOnClickListener(null);
        googlePayButtonView = null;
        insertCardDetailsButtonView.setOnClickListener(null);
        insertCardDetailsButtonView = null;
    }

}
