/*
 * Adds a settings check, made for a high-accuracy location request, to the reactive location
 * provider; callers subscribe for the LocationSettingsResult.
 */
package com.ellenia.direto.utils

import android.content.Context
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import pl.charmas.android.reactivelocation.ReactiveLocationProvider
import rx.Observable

/**
 * The location provider with the app's settings check: a precise fix must be possible.
 */
class DeliveryReactiveLocationProvider(context: Context) : ReactiveLocationProvider(context) {

    fun checkLocationSettings(): Observable<LocationSettingsResult> {
        // The result's status tells whether the current device settings can satisfy a
        // high-accuracy request.
        val request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        return checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(request).build())
    }
}
