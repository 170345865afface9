package com.ellenia.direto.model.entity

/**
 * A discount: a text value, a percentage or a fixed amount.
 */
class Voucher(
        @JvmField var textValue: String? = null,
        @JvmField var value: Double? = null,
        var isPercentage: Boolean? = null) {

    fun hasTextValue() = !textValue.isNullOrEmpty()
}
