/*
 * Wires the address map screen. It finds the finish button and the toolbar, looks up an optional
 * pin view, and routes finish clicks to the fragment. unbind detaches the listener and drops the
 * view references.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class AddressMapFragment_ViewBinding implements Unbinder {
    private AddressMapFragment target;

    /**
     * Kept so unbind can remove the click listener from the same view after the fragment's fields
     * are nulled.
     */
    private View finishButtonView;

    public AddressMapFragment_ViewBinding(final AddressMapFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.finish_button, "method 'onFinishButtonClick'");
        target.mFinishButton = Utils.castView(view, R.id.finish_button, "field 'mFinishButton'",
                Button.class);
        finishButtonView = view;
        // The debouncing listener filters rapid repeat taps, so one double tap does not run
        // onFinishButtonClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onFinishButtonClick();
            }
        });
        // Plain findViewById, so mPin is null when the layout has no such view, instead of an
        // exception.
        target.mPin = source.findViewById(android.support.design.R.id.pin);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        AddressMapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFinishButton = null;
        target.mPin = null;
        target.mToolbar = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
    }
}
