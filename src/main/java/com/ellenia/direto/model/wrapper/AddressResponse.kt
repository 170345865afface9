package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Address

/**
 * The address as the server saved it, with its current delivery fee.
 */
class AddressResponse(val wrapper: Wrapper? = null) : GenericResponse() {

    /**
     * Both wrapper and its address may be null, so check each before use.
     */
    class Wrapper(val address: Address? = null)
}
