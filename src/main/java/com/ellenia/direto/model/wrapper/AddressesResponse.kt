package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Address

/**
 * A list of addresses: the user's, or those found for some zip codes.
 */
class AddressesResponse(val data: Data? = null) : GenericResponse() {

    /**
     * Null when the server leaves addresses out, which is not the same as an empty list.
     */
    class Data(val addresses: List<Address>? = null)
}
