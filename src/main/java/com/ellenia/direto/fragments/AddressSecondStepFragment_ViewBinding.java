/*
 * Connects the second address step's form. It binds read-only labels for the typed zip code,
 * street and city, and input fields each paired with its TextInputLayout wrapper. Clicks on two
 * buttons go to onClickChangeZipCode and onClickConfirmAddress. Every lookup is required, so the
 * constructor throws on the first missing or mistyped view. unbind nulls every field and detaches
 * both listeners.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class AddressSecondStepFragment_ViewBinding implements Unbinder {
    private AddressSecondStepFragment target;

    /**
     * Kept, like confirmAddressButtonView, so unbind can remove the listeners from the exact views
     * they were set on.
     */
    private View changeZipButtonView;

    private View confirmAddressButtonView;

    public AddressSecondStepFragment_ViewBinding(final AddressSecondStepFragment target,
            View source) {
        this.target = target;

        // Reused for each button: the view is looked up once, cast into the field, remembered,
        // then given its listener.
        View view;
        // If a later lookup throws, the fields already assigned above stay set on the target.
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mTypedZipCodeView = Utils.findRequiredViewAsType(source, R.id.typed_zip_code, "field 'mTypedZipCodeView'", TextView.class);
        // The description names the click method, so an error here points at the handler that
        // needed the view.
        view = Utils.findRequiredView(source, R.id.change_zip_button, "method 'onClickChangeZipCode'");
        target.mChangeZipButton = Utils.castView(view, R.id.change_zip_button, "field 'mChangeZipButton'", Button.class);
        changeZipButtonView = view;
        // Debouncing drops rapid repeat taps, so one double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClickChangeZipCode();
            }
        });
        target.mTypedStreetView = Utils.findRequiredViewAsType(source, R.id.typed_street, "field 'mTypedStreetView'", TextView.class);
        target.mTypedCityView = Utils.findRequiredViewAsType(source, R.id.typed_city, "field 'mTypedCityView'", TextView.class);
        target.mStreetWrapper = Utils.findRequiredViewAsType(source, R.id.street_wrapper, "field 'mStreetWrapper'", TextInputLayout.class);
        target.mStreetView = Utils.findRequiredViewAsType(source, R.id.street, "field 'mStreetView'", TextView.class);
        target.mNeighborhoodWrapper = Utils.findRequiredViewAsType(source, R.id.neighborhood_wrapper, "field 'mNeighborhoodWrapper'", TextInputLayout.class);
        target.mNeighborhood = Utils.findRequiredViewAsType(source, R.id.neighborhood, "field 'mNeighborhood'", TextView.class);
        target.mNumberWrapper = Utils.findRequiredViewAsType(source, R.id.number_wrapper, "field 'mNumberWrapper'", TextInputLayout.class);
        // Number and complement must be EditText, or castView throws; the street and neighborhood
        // fields accept any TextView.
        target.mNumberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumberView'", EditText.class);
        target.mComplementWrapper = Utils.findRequiredViewAsType(source, R.id.complement_wrapper, "field 'mComplementWrapper'", TextInputLayout.class);
        target.mComplementView = Utils.findRequiredViewAsType(source, R.id.complement, "field 'mComplementView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.confirm_address_button, "method 'onClickConfirmAddress'");
        target.mConfirmAddressButton = Utils.castView(view, R.id.confirm_address_button, "field 'mConfirmAddressButton'", Button.class);
        confirmAddressButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClickConfirmAddress();
            }
        });
    }

    @Override
    public void unbind() {
        AddressSecondStepFragment target = this.target;
        // A second call throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNestedScrollView = null;
        target.mTypedZipCodeView = null;
        target.mChangeZipButton = null;
        target.mTypedStreetView = null;
        target.mTypedCityView = null;
        target.mStreetWrapper = null;
        target.mStreetView = null;
        target.mNeighborhoodWrapper = null;
        target.mNeighborhood = null;
        target.mNumberWrapper = null;
        target.mNumberView = null;
        target.mComplementWrapper = null;
        target.mComplementView = null;
        target.mConfirmAddressButton = null;

        // Detaching the listeners ends the anonymous classes' reference to the fragment.
        changeZipButtonView.setOnClickListener(null);
        changeZipButtonView = null;
        confirmAddressButtonView.setOnClickListener(null);
        confirmAddressButtonView = null;
    }
}
