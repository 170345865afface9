/*
 * A card view that always uses compat padding. On every layout pass it forces its left and right
 * margins to the card_margin_horizontal dimension before laying out.
 */
package com.ellenia.direto.widgets;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;

public class DeliveryCardView extends CardView {

    public DeliveryCardView(Context context) {
        this(context, null, 0);
    }

    public DeliveryCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUseCompatPadding(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The cast throws ClassCastException if the parent's layout params are not margin params.
        // setLayoutParams requests another layout pass, which sets the same margins again.
        ViewGroup.MarginLayoutParams params = ViewGroup.MarginLayoutParams.class.cast(getLayoutParams());
        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.card_margin_horizontal);
        params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.card_margin_horizontal);
        setLayoutParams(params);
        super.onLayout(changed, left, top, right, bottom);
    }
}
