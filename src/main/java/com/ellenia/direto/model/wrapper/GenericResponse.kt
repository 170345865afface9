package com.ellenia.direto.model.wrapper

/**
 * The plain answer of a server call: its status ("success" or "error"), message and, for some
 * errors, a code naming the cause.
 */
open class GenericResponse(var status: String? = null, var message: String? = null, var errorCode: String? = null) {

    /**
     * status() and getStatus() read the same field, and message() works the same way.
     */
    fun status() = status

    fun message() = message
}
