package com.ellenia.direto.model.wrapper

/**
 * A profile field the server needs before it takes the order; name is "email", "telephone",
 * "document" or "birthday".
 */
class MissingField(val name: String? = null)
