package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the street fragment's views and wires the search and change-street buttons to their click
 * handlers.
 */
public class MyStreetFragment_ViewBinding implements Unbinder {
    private MyStreetFragment target;
    private View addressButtonView;
    private View changeStreetButtonView;

    public MyStreetFragment_ViewBinding(final MyStreetFragment target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredView(source, R.id.my_street_container, "field 'mContainer'");
        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
        target.mFirstStepContainer = Utils.findRequiredView(source, R.id.first_step_container, "field 'mFirstStepContainer'");
        target.mAddressWrapper = Utils.b(source, R.id.address_wrapper, "field 'mAddressWrapper'", TextInputLayout.class);
        target.mAddressView = Utils.b(source, R.id.address, "field 'mAddressView'", EditText.class);
        // The address button is both a field and a click target. The view is looked up once and
        // reused for the typed field and the listener.
        addressButtonView = Utils.findRequiredView(source, R.id.address_button, "field 'mAddressButton' and method 'onClickSearchAddress'");
        target.mAddressButton = Utils.c(addressButtonView, R.id.address_button, "field 'mAddressButton'", Button.class);
        addressButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void a(View view) {
                // onClickSearchAddress reads the text field at click time, so the search uses
                // whatever is typed when the button is pressed.
                target.onClickSearchAddress();
            }
        });
        target.mAddressListContainer = Utils.findRequiredView(source, R.id.address_list_container, "field 'mAddressListContainer'");
        target.mRecyclerView = Utils.b(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTypedStreetView = Utils.b(source, R.id.typed_street_first_step, "field 'mTypedStreetView'", TextView.class);
        // As with the address button, one lookup feeds both mChangeTypedStreet and its click
        // listener.
        changeStreetButtonView = Utils.findRequiredView(source, R.id.change_street_button_first_step, "field 'mChangeTypedStreet' and method 'onClickChangeTypedStreet'");
        target.mChangeTypedStreet = Utils.c(changeStreetButtonView, R.id.change_street_button_first_step, "field 'mChangeTypedStreet'", Button.class);
        changeStreetButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void a(View view) {
                target.onClickChangeTypedStreet();
            }
        });
        // Fields are filled in the order they appear here, not the order in which they are
        // declared in the fragment.
        target.mSecondStepContainer = Utils.b(source, R.id.second_step_container, "field 'mSecondStepContainer'", FrameLayout.class);
    }
}
