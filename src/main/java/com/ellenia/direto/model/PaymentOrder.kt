package com.ellenia.direto.model

/**
 * The payment chosen at checkout: the method, its flag, and the change asked for, if any.
 */
class PaymentOrder(
        var paymentMethodId: Long? = null,
        var flag: String? = null,
        var change: Double? = null,
        var withoutChange: Boolean = false) {

    /**
     * Takes the change as typed, plain digits with "." or "," as decimal mark; other text clears it.
     */
    fun setChange(rawText: String?) {
        // E.g. "12,50" gives 12.5; "1.234,50" and blank text give null.
        change = rawText?.replace(',', '.')?.toDoubleOrNull()
    }
}
