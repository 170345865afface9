package com.ellenia.direto.widgets;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the views of AmountButton and routes its two image buttons to its click handlers.
 */
public final class AmountButton_ViewBinding implements Unbinder {
  private AmountButton target;

  private View decreaseButtonView;

  private View increaseButtonView;

  public AmountButton_ViewBinding(final AmountButton target, View source) {
    this.target = target;

    View view;
    // The same view serves as the click target and as the typed field, so it must be an
    // AppCompatImageView in the layout.
    view = Utils.a(source, R.id.decreaseButton, "method 'onDecreaseButtonClick'");
    target.mDecreaseButton = Utils.c(view, R.id.decreaseButton, "field 'mDecreaseButton'", AppCompatImageView.class);
    decreaseButtonView = view;
    // The debouncing listener ignores a second click arriving in the same frame, so rapid taps are
    // not counted twice.
    decreaseButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void a(View clicked) {
        target.onDecreaseButtonClick(clicked);
      }
    });
    view = Utils.a(source, R.id.increaseButton, "method 'onIncreaseButtonClick'");
    target.mIncreaseButton = Utils.c(view, R.id.increaseButton, "field 'mIncreaseButton'", AppCompatImageView.class);
    increaseButtonView = view;
    increaseButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void a(View clicked) {
        target.onIncreaseButtonClick(clicked);
      }
    });
    // The amount text only has a field binding with no listener, so it is looked up without going
    // through the click-target path.
    target.mAmountTextView = Utils.a(source, R.id.amountTextView, "field 'mAmountTextView'", TextView.class);
  }
}
