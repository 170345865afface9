package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Voucher

/**
 * The user's referral code, the voucher it gives, and how many prizes the user can redeem.
 */
class MemberGetMemberCodeWrapper(
        val code: Code? = null,
        val voucher: Voucher? = null,
        val prizesToRedeem: Int? = null) {

    /**
     * The code string sits one level down, under code.code.
     */
    class Code(val code: String? = null)
}
