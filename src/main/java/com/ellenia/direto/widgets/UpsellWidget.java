package com.ellenia.direto.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellenia.direto.model.entity.Item;
import com.ellenia.direto.utils.TextHelper;

import java.util.List;

/**
 * The items the store suggests adding to the order, one line each with its price.
 */
public class UpsellWidget extends LinearLayout {

    public UpsellWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public UpsellWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<Item> items) {
        removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (Item item : items) {
            TextView line = new TextView(getContext());
            line.setPadding(padding, padding / 4, padding, padding / 4);
            line.setText(item.name + " " + TextHelper.formatCurrency(getContext(), item.price));
            addView(line);
        }
    }
}
