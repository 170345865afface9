package com.ellenia.direto.model.wrapper

/**
 * The plain answer of a server call: its status ("success" or "error") and message.
 */
open class GenericResponse(var status: String? = null, var message: String? = null)
