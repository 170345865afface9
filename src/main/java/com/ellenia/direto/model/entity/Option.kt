package com.ellenia.direto.model.entity

/**
 * An option of a property. A status other than "active" makes it unavailable; minAmount and
 * maxAmount bound the amount of a MULTIPLE option. quantity and the cart ids describe a chosen
 * option in the cart.
 */
data class Option(
        var id: String? = null,
        var name: String? = null,
        var description: String? = null,
        var price: Double? = null,
        var status: String? = null,
        var minAmount: Int? = null,
        var maxAmount: Int? = null,
        var quantity: Int? = null,
        var cartItemPropertyId: Long? = null,
        var cartItemPropertyOptionId: Long? = null)
