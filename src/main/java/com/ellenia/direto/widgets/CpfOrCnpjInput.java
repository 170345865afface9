package com.ellenia.direto.widgets;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.ellenia.direto.utils.TextHelper;

/**
 * A CPF or CNPJ field: its digits are shown with the CPF mask (123.456.789-01), or past 11 digits
 * with the CNPJ mask (12.345.678/0001-95), as they are typed.
 */
public class CpfOrCnpjInput extends TextInputEditText {
    private boolean masking;

    public CpfOrCnpjInput(Context context) {
        super(context);
        init();
    }

    public CpfOrCnpjInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CpfOrCnpjInput(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Takes digits only and masks the text already set.
     */
    public void setType() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        refreshMask();
    }

    private void refreshMask() {
        if (masking) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        String masked = TextHelper.formatCpfOrCnpj(text);
        if (!masked.equals(text)) {
            masking = true;
            setText(masked);
            setSelection(masked.length());
            masking = false;
        }
    }
}
