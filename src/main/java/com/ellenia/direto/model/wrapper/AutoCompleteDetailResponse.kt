package com.ellenia.direto.model.wrapper

/**
 * The detail of a chosen street suggestion: its address parts and its location. status "OK" on
 * success.
 */
class AutoCompleteDetailResponse(val result: Result? = null) : GenericResponse() {

    /**
     * A component's types may hold several names, so match by containment, not equality.
     */
    class Result(val addressComponents: List<AddressComponent>? = null, val geometry: Geometry? = null)

    /**
     * One part of the address (the street, its number, the neighborhood, ...), named by types:
     * route, street_number, sublocality, locality, administrative_area_level_1, postal_code.
     */
    class AddressComponent(val longName: String? = null, val shortName: String? = null, val types: List<String>? = null)

    class Geometry(val location: Location? = null)

    /**
     * Coordinates come as strings, like Address.latitude and longitude.
     */
    class Location(val lat: String? = null, val lng: String? = null)
}
