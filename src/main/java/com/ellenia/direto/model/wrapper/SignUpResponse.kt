package com.ellenia.direto.model.wrapper

/**
 * Sign-up's error codes, also used by the calls that change the profile.
 */
class SignUpResponse {

    companion object {
        /**
         * Compared against a response's errorCode, so the strings must match the server's exactly.
         */
        const val DUPLICATE_DOCUMENT = "duplicate_document"
        const val DUPLICATE_EMAIL = "duplicate_email"
    }
}
