/*
 * Connects a MyStreetFragment to its inflated layout. Each required view is found by id and stored
 * in the fragment's fields. The search and change-street buttons are wired to onClickSearchAddress
 * and onClickChangeTypedStreet. Both button views are also kept in this object, so unbind can
 * detach their listeners after clearing every field. unbind may run only once; a second call
 * throws.
 */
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

public class MyStreetFragment_ViewBinding implements Unbinder {
    private MyStreetFragment target;
    /**
     * Kept only so unbind can detach the search button's listener.
     */
    private View addressButtonView;
    /**
     * Kept only so unbind can detach the change-street button's listener.
     */
    private View changeStreetButtonView;

    public MyStreetFragment_ViewBinding(final MyStreetFragment target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredView(source, R.id.my_street_container, "field 'mContainer'");
        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
        target.mFirstStepContainer = Utils.findRequiredView(source, R.id.first_step_container, "field 'mFirstStepContainer'");
        target.mAddressWrapper = Utils.findRequiredViewAsType(source, R.id.address_wrapper, "field 'mAddressWrapper'", TextInputLayout.class);
        target.mAddressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddressView'", EditText.class);
        // One lookup serves both the field and the click handler, so the error message names both.
        addressButtonView = Utils.findRequiredView(source, R.id.address_button, "field 'mAddressButton' and method 'onClickSearchAddress'");
        // castView checks that the found view is a Button, and throws naming the field if it is
        // not.
        target.mAddressButton = Utils.castView(addressButtonView, R.id.address_button, "field 'mAddressButton'", Button.class);
        // The debouncing listener ignores rapid repeated taps, so a double tap does not send two
        // searches to the presenter.
        addressButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickSearchAddress();
            }
        });
        target.mAddressListContainer = Utils.findRequiredView(source, R.id.address_list_container, "field 'mAddressListContainer'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTypedStreetView = Utils.findRequiredViewAsType(source, R.id.typed_street_first_step, "field 'mTypedStreetView'", TextView.class);
        changeStreetButtonView = Utils.findRequiredView(source, R.id.change_street_button_first_step, "field 'mChangeTypedStreet' and method 'onClickChangeTypedStreet'");
        // Same pattern as the search button: one view serves as both the Button field and the
        // click source.
        target.mChangeTypedStreet = Utils.castView(changeStreetButtonView, R.id.change_street_button_first_step, "field 'mChangeTypedStreet'", Button.class);
        changeStreetButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickChangeTypedStreet();
            }
        });
        // Bound as a FrameLayout; the child fragment transactions in MyStreetFragment use this id
        // as their container.
        target.mSecondStepContainer = Utils.findRequiredViewAsType(source, R.id.second_step_container, "field 'mSecondStepContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MyStreetFragment target = this.target;
        // A null target means the bindings were already cleared, so a second unbind fails here
        // before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mLoading = null;
        target.mFirstStepContainer = null;
        target.mAddressWrapper = null;
        target.mAddressView = null;
        target.mAddressButton = null;
        target.mAddressListContainer = null;
        target.mRecyclerView = null;
        target.mTypedStreetView = null;
        target.mChangeTypedStreet = null;
        target.mSecondStepContainer = null;

        // Listeners are removed before the views are dropped, so the buttons no longer reference
        // the fragment through the click handlers.
        addressButtonView.setOnClickListener(null);
        addressButtonView = null;
        changeStreetButtonView.setOnClickListener(null);
        changeStreetButtonView = null;
    }
}
