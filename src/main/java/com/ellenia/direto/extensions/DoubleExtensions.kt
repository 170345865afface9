/*
 * Formats a nullable Double as money in the device locale, treating null as zero and taking the
 * currency code from a string resource.
 */
package com.ellenia.direto.extensions

import android.content.Context

import com.ellenia.burgerEBeerSorocaba.R

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

fun Double?.formatCurrency(context: Context): String {
    val value = this ?: 0.0

    return NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
        currency = Currency.getInstance(context.getString(R.string.currency))
    }.format(value)
}
