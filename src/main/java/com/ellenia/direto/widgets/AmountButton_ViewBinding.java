/*
 * Connects an AmountButton to its layout: finds the decrease and increase image views and the
 * amount text view inside the source view, and routes the two buttons' clicks to the target's
 * handler methods. unbind reverses all of it and may run only once.
 */
package com.ellenia.direto.widgets;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class AmountButton_ViewBinding implements Unbinder {
  private AmountButton target;

  private View decreaseButtonView;

  private View increaseButtonView;

  public AmountButton_ViewBinding(final AmountButton target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source. castView then checks that the
    // view really is an AppCompatImageView before assigning the field.
    view = Utils.findRequiredView(source, R.id.decreaseButton, "method 'onDecreaseButtonClick'");
    target.mDecreaseButton = Utils.castView(view, R.id.decreaseButton, "field 'mDecreaseButton'", AppCompatImageView.class);
    decreaseButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onDecreaseButtonClick only once.
    decreaseButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onDecreaseButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.increaseButton, "method 'onIncreaseButtonClick'");
    target.mIncreaseButton = Utils.castView(view, R.id.increaseButton, "field 'mIncreaseButton'", AppCompatImageView.class);
    increaseButtonView = view;
    increaseButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onIncreaseButtonClick(clicked);
      }
    });
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'mAmountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AmountButton target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDecreaseButton = null;
    target.mIncreaseButton = null;
    target.mAmountTextView = null;

    // Clearing the listeners drops the views' references to the target, so the widget is not kept
    // alive through its buttons.
    decreaseButtonView.setOnClickListener(null);
    decreaseButtonView = null;
    increaseButtonView.setOnClickListener(null);
    increaseButtonView = null;
  }
}
