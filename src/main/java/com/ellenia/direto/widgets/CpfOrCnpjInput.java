package com.ellenia.direto.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.ellenia.direto.utils.TextHelper;

/**
 * A CPF or CNPJ field: its digits are shown with the CPF mask (123.456.789-01), or past 11 digits
 * with the CNPJ mask (12.345.678/0001-95), as they are typed.
 */
public class CpfOrCnpjInput extends CpfInput {

    public CpfOrCnpjInput(Context context) {
        super(context);
    }

    public CpfOrCnpjInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CpfOrCnpjInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes digits only and masks the text already set.
     */
    public void setType() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        refreshMask();
    }

    @Override
    protected String mask(String text) {
        return TextHelper.formatCpfOrCnpj(text);
    }
}
