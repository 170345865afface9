package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Order

/**
 * The order the server took, or with errorCode "user_missing_information" the profile fields
 * it still needs.
 */
class SubmitOrderResponse(val data: Data? = null) : GenericResponse() {

    /**
     * FinishOrderResponseCallback treats a null missingInformation as an empty list.
     */
    class Data(val order: Order? = null, val missingInformation: List<MissingField>? = null)
}
