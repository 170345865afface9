package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.model.entity.Store

/**
 * Whether the store delivers to a point, or to a zip code's address. With errorCode
 * "other_store_can_deliver", result names the store that does.
 */
class DeliveryFeeByLatLngResponse(val result: Result? = null) : GenericResponse() {

    /**
     * On success the fee of the point, and for a zip code lookup the zip code's address.
     */
    class Result(val store: Store? = null, val deliveryFee: DeliveryFee? = null, val address: Address? = null)
}
