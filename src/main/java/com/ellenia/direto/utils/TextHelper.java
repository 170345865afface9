/*
 * Formats values for display: money and percentages in the device locale, a currency code read
 * from a string resource, labels cut to 25 characters, waiting-time ranges, comma-joined lists,
 * and digit strings grouped with dots, a slash and a dash. Every method is static and keeps no
 * state. formatCpfOrCnpj sends inputs of up to 11 digits to formatCpf and groups longer ones
 * itself.
 */
package com.ellenia.direto.utils;

import android.content.Context;

import com.ellenia.burgerEBeerSorocaba.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class TextHelper {

    /**
     * Always prints exactly two decimals, with symbol placement and grouping taken from
     * Locale.getDefault(). Currency.getInstance throws IllegalArgumentException if
     * R.string.currency is not a valid currency code.
     */
    public static String formatCurrency(Context context, Double value) {
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.getDefault());
        currencyInstance.setCurrency(Currency.getInstance(context.getString(R.string.currency)));
        currencyInstance.setMaximumFractionDigits(2);
        currencyInstance.setMinimumFractionDigits(2);
        return currencyInstance.format(value);
    }

    /**
     * The percent format multiplies by 100 and drops trailing zero decimals, so 0.125 prints as
     * "12.5%" and 0.1 as "10%" in an English locale.
     */
    public static String formatPercent(Context context, Double value) {
        NumberFormat percentInstance = NumberFormat.getPercentInstance(Locale.getDefault());
        percentInstance.setCurrency(Currency.getInstance(context.getString(R.string.currency)));
        percentInstance.setMaximumFractionDigits(2);
        percentInstance.setMinimumFractionDigits(0);
        return percentInstance.format(value);
    }

    /**
     * Strings longer than 25 characters are cut to 25 and get "..".
     */
    public static String truncate(String text) {
        // Null is passed through. A string of exactly 25 characters is returned whole, while a
        // 30-character one becomes 27 characters: 25 kept plus "..".
        if (text == null) {
            return null;
        }
        else if (25 >= text.length()) {
            return text;
        }
        else {
            return text.substring(0, 25) + "..";
        }
    }

    /**
     * Null and "" are both skipped, so ("", null, "a") gives "a". With no arguments, or with all
     * of them empty, the result is "" rather than null.
     */
    public static String firstNonEmpty(String ... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                continue;
            }
            return value;
        }
        return "";
    }

    public static String formatCpfOrCnpj(String text) {
        // Non-digits are removed before counting, so "123.456.789-01" has 11 digits and is
        // formatted by formatCpf.
        text = text.replaceAll("[^0-9]", "");
        if (text.length() <= 11) {
            return formatCpf(text);
        }
        text = text.replaceAll("[^0-9]", "");
        // Digits are grouped 2.3.3/4-2, so "12345678000195" becomes "12.345.678/0001-95". Partial
        // input is formatted as far as it goes: 12 digits give "12.345.678/0001". Digits past the
        // 14th are dropped.
        String p1 = text.substring(0, Math.min(2, text.length()));
        String p2 = text.length() > 2 ? text.substring(2, Math.min(5, text.length())) : "";
        String p3 = text.length() > 5 ? text.substring(5, Math.min(8, text.length())) : "";
        String p4 = text.length() > 8 ? text.substring(8, Math.min(12, text.length())) : "";
        String p5 = text.length() > 12 ? text.substring(12, Math.min(14, text.length())) : "";
        String result = "";

        result += p1;
        if (!p2.isEmpty()) {
            result += "." + p2;
        }
        if (!p3.isEmpty()) {
            result += "." + p3;
        }
        if (!p4.isEmpty()) {
            result += "/" + p4;
        }
        if (!p5.isEmpty()) {
            result += "-" + p5;
        }
        return result;
    }

    /**
     * Digits are grouped 3.3.3-2, so "12345678901" becomes "123.456.789-01". Partial input works
     * too: "12345" gives "123.45". Digits past the 11th are dropped.
     */
    public static String formatCpf(String text) {
        text = text.replaceAll("[^0-9]", "");
        String p1 = text.substring(0, Math.min(3, text.length()));
        String p2 = text.length() > 2 ? text.substring(3, Math.min(6, text.length())) : "";
        String p3 = text.length() > 5 ? text.substring(6, Math.min(9, text.length())) : "";
        String p4 = text.length() > 8 ? text.substring(9, Math.min(11, text.length())) : "";
        String result = "";

        result += p1;
        if (!p2.isEmpty()) {
            result += "." + p2;
        }
        if (!p3.isEmpty()) {
            result += "." + p3;
        }
        if (!p4.isEmpty()) {
            result += "-" + p4;
        }
        return result;
    }

    /**
     * A waiting time such as "30-45 min", "30 min" without a maximum, or "" without a minimum.
     */
    public static String formatEstimateTime(String minutes, String maxTime) {
        if (minutes == null || minutes.isEmpty()) {
            return "";
        }
        // Neither value is parsed as a number, so any text is passed into the result unchanged.
        return (maxTime == null || maxTime.isEmpty() ? minutes : minutes + "-" + maxTime) + " min";
    }

    /**
     * The non-empty values joined by commas.
     */
    public static String join(String[] values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                // A comma goes in only after something has been appended, so {"a", null, "", "b"}
                // gives "a,b", with no leading comma and no spaces.
                joined.append(joined.length() == 0 ? "" : ",").append(value);
            }
        }
        return joined.toString();
    }
}
