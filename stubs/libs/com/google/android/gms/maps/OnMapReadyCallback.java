// Stand-in for Google Maps' OnMapReadyCallback (Play services only work with their program on a
// device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
