package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * A delivery or store address. Takeout orders carry the store's address with isTakeout set.
 */
data class Address(
        var street: String? = null,
        var number: String? = null,
        var complement: String? = null,
        var neighborhood: String? = null,
        var city: String? = null,
        var state: String? = null,
        var zipCode: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var isTakeout: Boolean = false) : JsonParcelable() {

    fun getShortAddress(): String = listOf(listOf(street, number).filterNot { it.isNullOrEmpty() }.joinToString(", "), neighborhood)
            .filterNot { it.isNullOrEmpty() }.joinToString(" - ")

    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(Address::class.java)
    }
}
