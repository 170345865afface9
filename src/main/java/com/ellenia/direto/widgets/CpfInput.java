package com.ellenia.direto.widgets;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.ellenia.direto.utils.TextHelper;

/**
 * A CPF field: its digits are shown with the CPF mask (123.456.789-01) as they are typed.
 */
public class CpfInput extends TextInputEditText {
    private boolean masking;

    public CpfInput(Context context) {
        super(context);
        init();
    }

    public CpfInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CpfInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshMask();
            }
        });
    }

    /**
     * Masks the text now, e.g. after it was set from code.
     */
    public void refreshMask() {
        if (masking) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        String masked = mask(text);
        if (!masked.equals(text)) {
            masking = true;
            setText(masked);
            setSelection(masked.length());
            masking = false;
        }
    }

    protected String mask(String text) {
        return TextHelper.formatCpf(text);
    }
}
