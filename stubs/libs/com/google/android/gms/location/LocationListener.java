// Stand-in for Play services' location listener (Play services only work with their program on a
// device): receives the fixes FusedLocationProviderApi takes from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
