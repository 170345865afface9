// Stand-in for Play services' Places (Play services and the Places server only work with their
// program on a device): the APIs a GoogleApiClient names and the GeoDataApi stand-in.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api<?> GEO_DATA_API = new Api<Void>("Places.GEO_DATA_API");
    public static final Api<?> PLACE_DETECTION_API = new Api<Void>("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
