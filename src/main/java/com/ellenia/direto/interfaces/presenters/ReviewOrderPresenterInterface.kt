package com.ellenia.direto.interfaces.presenters

/**
 * The promotions of the review-order screen: voucher code, loyalty programme and referral prize.
 */
interface ReviewOrderPresenterInterface {
    /**
     * Every method takes the id of the store the promotion applies to.
     */
    fun onApplyLoyaltyProgram(storeId: Long)

    fun onRemoveAppliedLoyaltyProgram(storeId: Long)

    fun applyMemberGetMember(storeId: Long)

    fun onRemoveAppliedMemberGetMember(storeId: Long)

    /**
     * Checks the code against the store's vouchers for an order of this subtotal.
     */
    fun onValidateVoucherCode(storeId: Long, voucherCode: String, subtotal: String)
}
