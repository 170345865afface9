// Stand-in for Play services' GeoDataApi (the Places server can't be had here): answers from the
// places that setPlaces gave it (a test's or the start's call), none by default. An autocomplete
// offers the known places that lie inside its bounds.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeoDataApi {
    private static final List<Place> places = new ArrayList<>();

    /** The places the Places server knows. */
    public static synchronized void setPlaces(List<Place> known) {
        places.clear();
        places.addAll(known);
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds,
                                                                                  AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        synchronized (GeoDataApi.class) {
            for (Place place : places) {
                // Query and filter are ignored: every known place inside the bounds is offered,
                // unlike Places, which matches the typed text.
                if (bounds == null || bounds.contains(place.getLatLng())) {
                    predictions.add(new AutocompletePrediction(place));
                }
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<String> ids = Arrays.asList(placeIds);
        List<Place> found = new ArrayList<>();
        synchronized (GeoDataApi.class) {
            for (Place place : places) {
                if (ids.contains(place.getId())) {
                    found.add(place);
                }
            }
        }
        return new PendingResult<>(new PlaceBuffer(found));
    }
}
