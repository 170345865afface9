// Stand-in for android-reactive-location (not served here; it sits on Play services, which only
// work with their program on a device): the settings check and the location fixes come from
// Android's LocationManager and its GPS provider.
package pl.charmas.android.reactivelocation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        return Observable.fromCallable(() -> {
            // The request is ignored here: only whether the GPS provider is on decides the result,
            // where the library has Play services check the request against device settings.
            if (locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS, null));
            }
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, resolution));
        });
    }

    @SuppressWarnings("MissingPermission")
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(subscriber -> {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    subscriber.onNext(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Only the request's interval is used, with no minimum distance, and fixes come from
            // GPS instead of the library's fused provider.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getInterval(), 0f, listener, Looper.getMainLooper());
            subscriber.add(Subscriptions.create(() -> locationManager().removeUpdates(listener)));
        });
    }
}
