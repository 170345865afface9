package com.ellenia.direto.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;

import java.util.Locale;

import rx.subjects.PublishSubject;

/**
 * A stepper for the amount of one option: minus, the amount, plus. It keeps the amount between its
 * minimum and maximum and tells each change, with the option's id, through mAmountSubject.
 */
public class AmountButton extends LinearLayout {

    @BindView(R.id.decreaseButton)
    public AppCompatImageView mDecreaseButton;
    @BindView(R.id.increaseButton)
    public AppCompatImageView mIncreaseButton;
    @BindView(R.id.amountTextView)
    public TextView mAmountTextView;

    public final PublishSubject<Pair<String, Integer>> mAmountSubject = PublishSubject.create();
    public String optionId;
    /**
     * An unavailable option: its amount can't be changed.
     */
    public boolean disabled;

    private int amount;
    private int min;
    private int max = 1;

    public AmountButton(Context context) {
        this(context, null);
    }

    public AmountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.amount_button, this);
        ButterKnife.bind(this);
        setAmount(0);
    }

    public void setColor(int color) {
        mDecreaseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mIncreaseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Shows the amount without telling it as a change.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        mAmountTextView.setText(String.format(Locale.getDefault(), "%d", amount));
    }

    void onDecreaseButtonClick(View view) {
        changeAmount(amount - 1);
    }

    void onIncreaseButtonClick(View view) {
        changeAmount(amount + 1);
    }

    /**
     * A tap on the option's row adds one.
     */
    public void onClickAmount() {
        changeAmount(amount + 1);
    }

    private void changeAmount(int newAmount) {
        if (disabled || newAmount < min || newAmount > max) {
            return;
        }
        setAmount(newAmount);
        mAmountSubject.onNext(new Pair<>(optionId, newAmount));
    }
}
