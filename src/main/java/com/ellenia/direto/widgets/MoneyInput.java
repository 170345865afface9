package com.ellenia.direto.widgets;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * An amount of money, typed with "." or "," as the decimal mark.
 */
public class MoneyInput extends TextInputEditText {

    public MoneyInput(Context context) {
        super(context);
        init();
    }

    public MoneyInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * The amount as typed, without anything but its digits and decimal mark, e.g. "R$ 50,00"
     * gives "50,00"; null when nothing is typed.
     */
    public String getRawText() {
        String text = getText() == null ? "" : getText().toString().replaceAll("[^0-9.,]", "");
        return text.isEmpty() ? null : text;
    }
}
