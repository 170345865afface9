package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.AvailableDay

/**
 * The days, with their free times, on which the store takes scheduled orders.
 */
class AvailableDaysResponse(val data: Data? = null) : GenericResponse() {

    /**
     * availableDays is null when left out, and each day's times may be null too.
     */
    class Data(val availableDays: List<AvailableDay>? = null)
}
