package com.ellenia.direto.utils

/**
 * The server answered, but not with what the screen asked for.
 */
class UnexpectedResponse : RuntimeException("Unexpected response from the server")
