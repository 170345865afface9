package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Store

/**
 * A store with all its details.
 */
class StoreResponse(private val data: Store? = null) : GenericResponse() {

    /**
     * May return null; the store is private and read only here.
     */
    fun data() = data
}
