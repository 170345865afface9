// Stand-in for Google Maps' CameraUpdateFactory (Play services only work with their program on a
// device).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, 0, 0f, 0f);
    }

    /** Centres the bounds and zooms so that they fit the map less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding, 0f, 0f);
    }

    /** Moves the camera by the given pixels; positive values go east and south. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(null, null, 0, xPixel, yPixel);
    }
}
