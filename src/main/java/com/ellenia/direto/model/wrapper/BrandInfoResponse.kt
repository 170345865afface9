/*
 * Nests the brand under data, next to the status and message inherited from GenericResponse.
 */
package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Store

/**
 * The brand and its stores.
 */
class BrandInfoResponse(private val data: Data? = null) : GenericResponse() {

    /**
     * The only way to read the private data field.
     */
    fun data() = data

    class Data(val brand: Brand? = null)

    class Brand(val name: String? = null, val encoded: String = "", val showHeader: Boolean? = null,
                val stores: List<Store>? = null)
}
