package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Store

/**
 * The store nearest to a point, or no store when none is near enough.
 */
class NearestStoreResponse(private val data: Data? = null) : GenericResponse() {

    /**
     * data is private and read only through this accessor, which may return null.
     */
    fun data() = data

    class Data(val store: Store? = null)
}
