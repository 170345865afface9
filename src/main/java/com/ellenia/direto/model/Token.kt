package com.ellenia.direto.model

/**
 * The access token the server hands out at log-in.
 */
class Token(val accessToken: String? = null)
