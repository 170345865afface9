package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Voucher

/**
 * The referral prize the user can apply at this store, if any.
 */
class UserHasMemberGetMemberResponse(val wrapper: Wrapper? = null) {

    class Wrapper(val member: Member? = null)

    /**
     * Once a member is present its voucher defaults to an empty Voucher, never null.
     */
    class Member(val voucher: Voucher = Voucher())
}
