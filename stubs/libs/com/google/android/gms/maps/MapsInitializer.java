// Stand-in for Google Maps' MapsInitializer (Play services only work with their program on a
// device): the map stand-in needs no warm-up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
