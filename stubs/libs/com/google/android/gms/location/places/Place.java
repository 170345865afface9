// Stand-in for Play services' Place (the Places server can't be had here): one place the
// GeoDataApi stand-in knows, as a test or the start hands it over.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public Place(String id, CharSequence name, CharSequence address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
