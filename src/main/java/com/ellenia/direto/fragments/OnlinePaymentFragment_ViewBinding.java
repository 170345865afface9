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

/**
 * Binds OnlinePaymentFragment views; only the finish and use-another-card buttons have click
 * handlers.
 */
public final class OnlinePaymentFragment_ViewBinding implements Unbinder {
    private OnlinePaymentFragment target;

    private View useAnotherCardButtonView;
    private View finishButtonView;

    public OnlinePaymentFragment_ViewBinding(final OnlinePaymentFragment target, View source) {
        this.target = target;

        target.mCardsSpinner = Utils.a(source, R.id.cards_spinner, "field 'mCardsSpinner'", Spinner.class);
        // The finish button is both a click target and a field, so it is looked up as a required
        // view and then cast.
        View finishButton = Utils.findRequiredView(source, R.id.finish_button, "method 'onFinishButtonClicked'");
        target.finishButton = Utils.c(finishButton, R.id.finish_button, "field 'finishButton'", AppCompatButton.class);
        finishButtonView = finishButton;
        finishButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.onFinishButtonClicked();
            }
        });

        target.mCoordinatorLayout = Utils.a(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mToolbar = Utils.a(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTotalTextView = Utils.a(source, R.id.total, "field 'mTotalTextView'", TextView.class);
        View useAnotherCard = Utils.findRequiredView(source, R.id.use_another_card, "method 'onUseAnotherCardButtonClicked'");
        target.mUseAnotherCardButton = Utils.c(useAnotherCard, R.id.use_another_card, "field 'mUseAnotherCardButton'", Button.class);
        useAnotherCardButtonView = useAnotherCard;
        useAnotherCardButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.onUseAnotherCardButtonClicked();
            }
        });

        target.mLoading = Utils.a(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
        // Plain findViewById may return null when the layout has no spinner container, so the
        // fragment has to allow for that.
        target.mCardsSpinnerContainer = source.findViewById(R.id.cards_spinner_container);
    }

}
