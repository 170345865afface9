package com.ellenia.direto.model.entity

/**
 * The order being put together for a store. scheduledTime is the chosen time in epoch
 * milliseconds; 0 or none means as soon as possible.
 */
class Cart(
        var storeId: Long? = null,
        @JvmField var scheduledTime: Long? = null,
        var subtotal: Double = 0.0,
        var voucher: Voucher? = null,
        var loyalty: Loyalty? = null,
        var notes: String? = null)
