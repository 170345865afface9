package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable
import com.google.gson.Gson

/**
 * A delivery or store address. A takeout choice is an address with takeout set (1) for the store.
 */
data class Address(
        var takeout: Int = 0,
        var storeId: Long? = null,
        var id: Long? = null,
        @JvmField var street: String? = null,
        var number: String? = null,
        var complement: String? = null,
        var neighborhood: String? = null,
        var city: String? = null,
        var state: String? = null,
        @JvmField var zipCode: String? = null,
        @JvmField var latitude: String? = null,
        @JvmField var longitude: String? = null,
        var label: String? = null,
        var deliveryFee: DeliveryFee? = null) : JsonParcelable() {

    /**
     * A takeout choice sets 1, but any positive value counts as takeout.
     */
    val isTakeout: Boolean
        get() = takeout > 0

    /**
     * Empty parts are dropped, e.g. street "Rua A", no number and neighborhood "Centro" give "Rua
     * A - Centro".
     */
    fun getShortAddress(): String = listOf(listOf(street, number).filterNot { it.isNullOrEmpty() }.joinToString(", "), neighborhood)
            .filterNot { it.isNullOrEmpty() }.joinToString(" - ")

    /**
     * The whole address on one line: street, number, neighborhood, then city/state.
     */
    fun formattedAddress(): String = listOf(getShortAddress(), listOf(city, state).filterNot { it.isNullOrEmpty() }.joinToString("/"))
            .filterNot { it.isEmpty() }.joinToString(" - ")

    /**
     * Free when no fee is known, or the fee has neither a price nor a percentage.
     */
    fun isFreeDelivery(): Boolean = deliveryFee.let { it == null || ((it.price ?: 0.0) <= 0.0 && (it.percentage ?: 0.0) <= 0.0) }

    /**
     * The set fields as form fields named "prefix[field]", e.g. "address[street]".
     */
    fun toRequestMap(prefix: String): Map<String, Any> = Gson().toJsonTree(this).asJsonObject.entrySet()
            .filter { it.value.isJsonPrimitive }
            .associate { "$prefix[${it.key}]" to it.value.asString }

    companion object {
        /**
         * Lets Android rebuild an Address from the JSON it was parcelled as.
         */
        @JvmField
        val CREATOR = JsonParcelable.Creator(Address::class.java)
    }
}
