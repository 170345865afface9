/*
 * Holds a store exactly as the server describes it, on top of BasicStore. The first five
 * constructor parameters go to the parent's constructor, so a Store can be used wherever a
 * BasicStore or BasicStoreInterface is expected. Settings and Config default to empty instances,
 * so they are never null, while Brand and the other nested parts may be. The helper methods turn
 * nullable server fields into plain booleans.
 */
package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * A store of the brand, as the server describes it. status 1 means open now; times are minutes.
 */
class Store(
        id: Long = 0,
        name: String = "",
        encodedName: String = "",
        primaryColor: String = "",
        ageAlert: Boolean? = null,
        var logo: String? = null,
        var address: Address? = null,
        var settings: Settings = Settings(),
        var config: Config = Config(),
        var brand: Brand? = null,
        var hash: String? = null,
        var externalId: String? = null,
        var coverImage: String? = null,
        var showAddress: Boolean? = null,
        @JvmField var formattedPhone: String = "",
        @JvmField var minDeliveryTime: Int? = null,
        @JvmField var maxDeliveryTime: Int? = null,
        @JvmField var takeoutEstimate: Int? = null,
        var cheapestDeliveryFee: Double? = null,
        var reliableCheapestDeliveryFee: Boolean? = null,
        var freeDeliveryText: String? = null,
        var customPages: CustomPagesList? = null,
        var loyaltyProgram: Loyalty? = null,
        var status: Int? = null,
        var orderingEnabled: Int? = null,
        var acceptingOrders: Int? = null,
        private var acceptsScheduledOrders: Boolean? = null) : BasicStore(id, name, encodedName, primaryColor, ageAlert) {

    /**
     * Ordering settings for the whole store. Every field except brandColor is nullable, so a
     * missing value has to be read as unknown, not as zero or false.
     */
    class Settings(
            var brandColor: String = "",
            var paymentValue: Double? = null,
            var invoiceEnabled: Boolean? = null,
            var freeDeliveryFrom: Double? = null,
            var takeoutEnabled: Boolean? = null,
            var minimumOrder: Double? = null)

    /**
     * onlyScheduledOrders is 1 for a store that takes scheduled orders only.
     */
    class Config(
            var onlyScheduledOrders: Int? = null,
            var backgroundColor: String = "",
            var categoriesColor: String? = null)

    /**
     * Of the brand, only its encoded name is kept here.
     */
    class Brand(var encodedName: String? = null)

    /**
     * Only an explicit true counts as accepting scheduled orders. Both false and a missing (null)
     * value give false.
     */
    fun acceptsScheduledOrders() = acceptsScheduledOrders == true

    /**
     * Any other status counts as closed, including null. For example, status 0 or a missing status
     * gives false.
     */
    fun isOpen() = status == 1

    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(Store::class.java)
    }
}
