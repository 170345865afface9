/*
 * Connects OnlinePaymentFragment to its layout. The constructor assigns the spinner, buttons,
 * toolbar, total text and loading bar, and routes debounced taps to onFinishButtonClicked and
 * onUseAnotherCardButtonClicked. unbind clears the fields and listeners once.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class OnlinePaymentFragment_ViewBinding implements Unbinder {
    private OnlinePaymentFragment target;

    private View useAnotherCardButtonView;
    private View finishButtonView;

    /**
     * Most lookups are required and fail construction when the id is missing from the layout.
     */
    public OnlinePaymentFragment_ViewBinding(final OnlinePaymentFragment target, View source) {
        this.target = target;

        target.mCardsSpinner = Utils.findRequiredViewAsType(source, R.id.cards_spinner, "field 'mCardsSpinner'", Spinner.class);
        // The finish view is found first and then cast, so the field holds an AppCompatButton and
        // the same view carries the click listener.
        View finishButton = Utils.findRequiredView(source, R.id.finish_button, "method 'onFinishButtonClicked'");
        target.finishButton = Utils.castView(finishButton, R.id.finish_button, "field 'finishButton'", AppCompatButton.class);
        finishButtonView = finishButton;
        // The debounced listener drops rapid repeat taps, so one tap finishes the order once.
        finishButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinishButtonClicked();
            }
        });

        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotalTextView'", TextView.class);
        View useAnotherCard = Utils.findRequiredView(source, R.id.use_another_card, "method 'onUseAnotherCardButtonClicked'");
        target.mUseAnotherCardButton = Utils.castView(useAnotherCard, R.id.use_another_card, "field 'mUseAnotherCardButton'", Button.class);
        useAnotherCardButtonView = useAnotherCard;
        // The debounced listener drops rapid repeat taps, so one tap reaches
        // onUseAnotherCardButtonClicked once.
        useAnotherCardButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUseAnotherCardButtonClicked();
            }
        });

        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
        // Unlike the other lookups, this uses plain findViewById. The field is null when the
        // layout has no cards_spinner_container, and the fragment must allow for that.
        target.mCardsSpinnerContainer = source.findViewById(R.id.cards_spinner_container);
    }

    @Override
    public void unbind() {
        OnlinePaymentFragment target = this.target;
        // A second unbind throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCardsSpinner = null;
        target.finishButton = null;
        target.mCoordinatorLayout = null;
        target.mToolbar = null;
        target.mTotalTextView = null;
        target.mUseAnotherCardButton = null;
        target.mLoading = null;
        target.mCardsSpinnerContainer = null;

        // The listeners are detached after the fields are cleared, using the view references kept
        // by the binding itself.
        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
        useAnotherCardButtonView.setOnClickListener(null);
        useAnotherCardButtonView = null;
    }

}
