package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.DeliveryFee

/**
 * A store's delivery fees with their areas.
 */
class DeliveryFeesResponse(val data: Data? = null) {

    /**
     * Not a GenericResponse, so it carries no status, message or errorCode.
     */
    class Data(val fees: List<DeliveryFee>? = null)
}
