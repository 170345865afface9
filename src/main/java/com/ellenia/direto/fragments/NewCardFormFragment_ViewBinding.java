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

/**
 * Wires the form's views and click handlers into NewCardFormFragment; lookups of required views
 * fail fast when an id is missing from the layout.
 */
public class NewCardFormFragment_ViewBinding implements Unbinder {
    private NewCardFormFragment target;

    private View googlePayButtonView;
    private View insertCardDetailsButtonView;

    public NewCardFormFragment_ViewBinding(final NewCardFormFragment target, View source) {
        this.target = target;

        target.cardOwnerName = Utils.b(source, R.id.card_owner_name, "field 'cardOwnerName'", TextView.class);
        target.cardOwnerNameContainer = Utils.b(source, R.id.card_owner_name_container, "field 'cardOwnerNameContainer'", TextInputLayout.class);
        target.cardNumberTextView = Utils.b(source, R.id.card_number, "field 'cardNumberTextView'", TextView.class);
        target.cardNumberContainer = Utils.b(source, R.id.card_number_container, "field 'cardNumberContainer'", TextInputLayout.class);
        target.cardCvv = Utils.b(source, R.id.card_cvv, "field 'cardCvv'", TextView.class);
        target.cardCvvContainer = Utils.b(source, R.id.card_cvv_container, "field 'cardCvvContainer'", TextInputLayout.class);
        target.cardExpire = Utils.b(source, R.id.card_expire, "field 'cardExpire'", TextView.class);
        target.cardExpireContainer = Utils.b(source, R.id.card_expire_container, "field 'cardExpireContainer'", TextInputLayout.class);
        target.saveCardCheckbox = Utils.b(source, R.id.save_card_checkbox, "field 'saveCardCheckbox'", CheckBox.class);

        // The Google Pay button is both a bound field and a click target, so one lookup serves
        // both.
        googlePayButtonView = Utils.findRequiredView(source, R.id.google_pay_button, "field 'mGooglePayButton' and method 'onClickGooglePay'");
        target.mGooglePayButton = googlePayButtonView;
        // Debounced so fast repeated taps do not start several payment requests.
        googlePayButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.onClickGooglePay();
            }
        });
        target.mGooglePayButtonContainer = Utils.findRequiredView(source, R.id.google_pay_button_container, "field 'mGooglePayButtonContainer'");
        target.mLoading = Utils.findRequiredView(source, R.id.new_card_loading, "field 'mLoading'");
        View insertCardDetailsButton = Utils.findRequiredView(source, R.id.insert_card_details_button, "field 'mInsertCardDetailsButton' and method 'onInsertCardDetailsButtonClick'");
        // The insert button is looked up once as a View for the click listener and then cast to
        // Button for the field.
        target.mInsertCardDetailsButton = Utils.c(insertCardDetailsButton, R.id.insert_card_details_button, "field 'mInsertCardDetailsButton'", Button.class);
        insertCardDetailsButtonView = insertCardDetailsButton;
        insertCardDetailsButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.onInsertCardDetailsButtonClick();
            }
        });
        target.mCardDetailsFormContainer = Utils.findRequiredView(source, R.id.card_details_form_container, "field 'mCardDetailsFormContainer'");
    }

}
