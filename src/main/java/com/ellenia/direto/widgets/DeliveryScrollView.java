package com.ellenia.direto.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ellenia.direto.interfaces.DeliveryScrollListener;

/**
 * A ScrollView that tells a listener of each scroll.
 */
public class DeliveryScrollView extends ScrollView {
    private DeliveryScrollListener scrollListener;

    public DeliveryScrollView(Context context) {
        super(context);
    }

    public DeliveryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeliveryScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(DeliveryScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t);
        }
    }
}
