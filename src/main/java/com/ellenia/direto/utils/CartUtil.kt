package com.ellenia.direto.utils

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.Voucher

/**
 * The amounts of an order.
 */
object CartUtil {

    /**
     * The order's amounts, by key:
     * - "delivery_fee": the address's fee, a fixed price or a percentage of the subtotal; none for
     *   takeout, for a free address, or from the store's free-delivery amount on;
     * - "voucher_discount": the cart's active voucher, fixed or a percentage of the subtotal, when
     *   the subtotal reaches its minimum order;
     * - "loyalty_discount" and "member_get_member_discount": 0, since neither the loyalty programme
     *   nor the referral prize carries an amount of its own (the referral prize is applied as the
     *   cart's voucher);
     * - "total": the lines' subtotal plus the delivery fee, before discounts;
     * - "total_with_discount": the subtotal less the discounts.
     * The amount to pay is total less the discounts. Whether the payment needs change does not
     * alter the amounts.
     */
    @JvmStatic
    fun calculateTotals(cart: Cart?, address: Address?, store: Store, needsChange: Boolean): Map<String, Double?> {
        // Without a cart the subtotal is 0, so only a fixed fee can give a non-zero total.
        val subtotal = cart?.subtotal ?: 0.0
        val deliveryFee = deliveryFee(subtotal, address, store)
        // The discount is capped at the subtotal, e.g. a voucher of 30 on a subtotal of 20 gives
        // 20, so total_with_discount never drops below 0.
        val voucherDiscount = Math.min(voucherDiscount(subtotal, cart?.voucher), subtotal)
        val loyaltyDiscount = 0.0
        val memberGetMemberDiscount = 0.0
        val discount = voucherDiscount + loyaltyDiscount + memberGetMemberDiscount
        // Example: subtotal 50, fee 5, discount 10 gives total 55 and total_with_discount 40.
        return mapOf(
                "delivery_fee" to deliveryFee,
                "voucher_discount" to voucherDiscount,
                "loyalty_discount" to loyaltyDiscount,
                "member_get_member_discount" to memberGetMemberDiscount,
                "total" to subtotal + deliveryFee,
                "total_with_discount" to subtotal - discount)
    }

    private fun deliveryFee(subtotal: Double, address: Address?, store: Store): Double {
        val fee = address?.deliveryFee
        // An address without a fee is delivered free.
        if (address == null || address.isTakeout || address.isFreeDelivery() || fee == null) {
            return 0.0
        }
        val freeFrom = store.settings.freeDeliveryFrom ?: 0.0
        // A free-delivery amount below 0.01 means the store has none. The threshold is inclusive:
        // with 80 set, a subtotal of 80 pays no fee.
        if (freeFrom >= 0.01 && subtotal >= freeFrom) {
            return 0.0
        }
        // A fee without a percentage counts as fixed; a missing price is 0.
        if (fee.type == "FIXED" || fee.percentage == null) {
            return fee.price ?: 0.0
        }
        // e.g. 10 percent of 45.00 gives 4.50.
        return subtotal * fee.percentage!! / 100.0
    }

    private fun voucherDiscount(subtotal: Double, voucher: Voucher?): Double {
        // A subtotal equal to min_order qualifies. isActive null counts as inactive.
        if (voucher == null || voucher.isActive != true || subtotal < (voucher.min_order ?: 0.0)) {
            return 0.0
        }
        val value = voucher.value ?: 0.0
        return when {
            // When both flags are set, fixed wins.
            voucher.isFixed == true -> value
            // e.g. 15 percent of 60 gives 9.
            voucher.isPercentage == true -> subtotal * value / 100.0
            else -> 0.0
        }
    }
}
