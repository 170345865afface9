package com.ellenia.direto.model.entity

/**
 * A delivery fee and the area it covers: a CIRCLE (latitude, longitude, radius in meters) or a
 * POLYGON (valorPoligono, "lng,lat" points separated by "|"). A FIXED type charges price, any
 * other a percentage.
 */
class DeliveryFee(
        var type: String? = null,
        var price: Double? = null,
        var percentage: Double? = null,
        var increasedUntil: String? = null,
        var storeLatitude: Double? = null,
        var storeLongitude: Double? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var radius: Double? = null,
        var valorPoligono: String = "") {

    /**
     * The fee is raised for now, until increasedUntil.
     */
    fun isIncreased() = !increasedUntil.isNullOrEmpty()
}
