package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Token
import com.ellenia.direto.model.entity.User

/**
 * The user and access token after logging in or completing the profile; status "fail" or
 * "error" otherwise, with an errorCode such as SignUpResponse.DUPLICATE_EMAIL.
 */
class LoginResponse(val data: Data? = null) : GenericResponse() {

    fun data() = data

    /**
     * The token is null or empty while the profile still lacks fields; the user then goes to the
     * second log-in step.
     */
    class Data(val user: User? = null, val token: Token? = null) {

        fun user() = user

        fun token() = token
    }
}
