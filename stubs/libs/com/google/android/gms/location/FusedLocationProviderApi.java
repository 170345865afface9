// Stand-in for Play services' fused location provider (Play services only work with their program
// on a device): the fixes come from Android's LocationManager and its GPS provider, which
// Robolectric lets a test set.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("MissingPermission")
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reads only the GPS provider's last known fix, not a fused one as in Play services.
     */
    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                     LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener androidListener = listener::onLocationChanged;
        // Only the interval and the smallest displacement reach Android, and fixes come from GPS
        // alone; the priority and the fastest interval are ignored, unlike Play services, which
        // uses them.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), androidListener, Looper.getMainLooper());
        listeners.put(listener, androidListener);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager(client).removeUpdates(androidListener);
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
