package com.ellenia.direto.utils

import com.ellenia.direto.repositories.UserRepository

/**
 * Whether a user is logged in, for the screens that have no UserRepository at hand.
 */
object LoginUtil {
    @JvmStatic
    fun isLoggedIn(): Boolean = UserRepository.getUserToken().isNotEmpty()
}
