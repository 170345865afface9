/*
 * Connects PaymentMethodsFragment to its layout. The constructor fills the toolbar, list, total,
 * change inputs and no-change checkbox, and routes debounced finish-button taps to onFinishOrder.
 * unbind clears the fields and the listener once.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.widgets.MoneyInput;

public final class PaymentMethodsFragment_ViewBinding implements Unbinder {
    private PaymentMethodsFragment target;

    private View finishButtonView;

    /**
     * Required lookups fail construction when their id is missing. The coordinator and change
     * container use findViewById and may be left null.
     */
    public PaymentMethodsFragment_ViewBinding(final PaymentMethodsFragment target, android.view.View source) {
        this.target = target;

        // This view is optional, so the fragment sees null when the layout lacks
        // offlinePaymentCoordinatorLayout.
        target.mCoordinator = source.findViewById(R.id.offlinePaymentCoordinatorLayout);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

        View finishButton = Utils.findRequiredView(source, R.id.finish_button, "method 'onFinishOrder'");
        // castView checks that the view is a Button before it is assigned to mFinishButton.
        target.mFinishButton = Utils.castView(finishButton, R.id.finish_button, "field 'mFinishButton'", Button.class);
        finishButtonView = finishButton;
        // The debounced listener drops rapid repeat taps, so one tap finishes the order once.
        finishButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onFinishOrder();
            }
        });

        target.mTotalView = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotalView'", TextView.class);
        // This view is optional, but the change wrapper, input and checkbox below are required, so
        // they must exist even when this container does not.
        target.mChangeContainer = source.findViewById(R.id.change_container);
        target.mChangeWrapper = Utils.findRequiredViewAsType(source, R.id.change_wrapper, "field 'mChangeWrapper'", TextInputLayout.class);
        target.mChangeView = Utils.findRequiredViewAsType(source, R.id.change, "field 'mChangeView'", MoneyInput.class);
        target.mNoChangeCheckBox = Utils.findRequiredViewAsType(source, R.id.no_change_checkbox, "field 'mNoChangeCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        PaymentMethodsFragment target = this.target;
        // A second unbind throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoordinator = null;
        target.mToolBar = null;
        target.mRecyclerView = null;
        target.mFinishButton = null;
        target.mTotalView = null;
        target.mChangeContainer = null;
        target.mChangeWrapper = null;
        target.mChangeView = null;
        target.mNoChangeCheckBox = null;

        // Detaching the listener keeps the button from holding the fragment after unbind.
        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
    }

}
