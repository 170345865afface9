/*
 * Turns a voucher into the sentence that describes its discount: its own text when it has one,
 * otherwise a percentage or a currency amount placed into a shared string resource.
 */
package com.ellenia.direto.extensions;

import android.content.Context;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.model.entity.Voucher;

public final class VoucherExtensions {
    public static final String describeVoucher(Voucher voucher, Context context) {
        String description;
        if (voucher.hasTextValue()) {
            description = context.getString(R.string.voucher_description_for_sentences_value_text, voucher.textValue);
        } else if (voucher.isPercentage()) {
            // The percentage is truncated toward zero, so a value of 12.9 shows as 12%.
            description = context.getString(R.string.voucher_description_for_sentences,
                    (voucher.value != null ? Integer.valueOf((int) voucher.value.doubleValue()) : null) + "%");
        } else {
            description = context.getString(R.string.voucher_description_for_sentences,
                    DoubleExtensionsKt.formatCurrency(voucher.value, context));
        }

        return description;
    }
}
