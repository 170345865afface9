package com.ellenia.direto.model.entity

/**
 * A choice to make for an item, with its options. type is RADIO (pick one), CHECKBOX or MULTIPLE
 * (amounts); min and max bound the number of options chosen. cartItemPropertyId and cartItemId
 * tie a chosen property to its cart line.
 */
data class Property(
        var id: String? = null,
        var name: String? = null,
        var description: String? = null,
        var type: String? = null,
        var min: String? = null,
        var max: String? = null,
        var options: List<Option>? = null,
        var cartItemPropertyId: Long? = null,
        var cartItemId: Long? = null) {

    /**
     * Exact, case-sensitive match: only "RADIO" is single choice, and CHECKBOX, MULTIPLE and null
     * are not.
     */
    fun isSingleChoice() = type == "RADIO"
}
