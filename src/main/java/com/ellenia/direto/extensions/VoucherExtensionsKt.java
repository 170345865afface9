package com.ellenia.direto.extensions;

import android.content.Context;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.model.entity.Voucher;

public final class VoucherExtensionsKt {
    /**
     * Text values win over numeric ones; percentages drop decimals, e.g. 12.5 becomes "12%".
     */
    public static final String describeVoucher(Voucher $receiver, Context context) {
        String string;
        if ($receiver.hasTextValue()) {
            string = context.getString(R.string.voucher_description_for_sentences_value_text, new Object[]{$receiver.textValue});
        } else if ($receiver.isPercentage()) {
            string = context.getString(R.string.voucher_description_for_sentences,
                    new StringBuilder().append($receiver.value != null ?
                            Integer.valueOf((int) $receiver.value.doubleValue()) : null).append("%").toString());
        } else {
            string = context.getString(R.string.voucher_description_for_sentences,
                    new Object[]{DoubleExtensionsKt.formatCurrency($receiver.value, context)});
        }

        return string;
    }
}
