package com.ellenia.direto.model

/**
 * A way to pay offered by the store; isSelected is the user's current choice.
 */
class PaymentMethod(
        val id: String = "",
        val title: String? = null,
        val subtitle: String? = null,
        val enabled: Boolean? = null,
        val acceptsChange: Boolean = false,
        var isSelected: Boolean = false)
