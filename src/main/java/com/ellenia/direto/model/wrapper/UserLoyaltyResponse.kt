package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Loyalty

/**
 * The store's loyalty programme as offered to the user.
 */
class UserLoyaltyResponse(private val data: Loyalty? = null) : GenericResponse() {

    /**
     * Null when the response carries no loyalty programme.
     */
    fun data() = data
}
