package com.ellenia.direto.model.entity

/**
 * A discount: a text value, a percentage or a fixed amount. A custom voucher is described by its
 * text; min_order is the least subtotal it applies to.
 */
class Voucher(
        @JvmField var textValue: String? = null,
        @JvmField var value: Double? = null,
        var isPercentage: Boolean? = null,
        var isFixed: Boolean? = null,
        var isCustom: Boolean = false,
        var isActive: Boolean? = null,
        var min_order: Double? = null,
        var label: String? = null,
        var description: String? = null) {

    /**
     * Null and empty textValue both count as having no text value.
     */
    fun hasTextValue() = !textValue.isNullOrEmpty()
}
