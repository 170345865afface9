package com.ellenia.direto.utils;

import android.content.Context;

import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

import rx.Observable;

/**
 * The Places place of an id, as an Observable of one place buffer (the caller releases it).
 */
public final class PlaceByIdObservable {
    private PlaceByIdObservable() {
    }

    public static Observable<PlaceBuffer> create(Context context, String placeId) {
        return GeoAutocompleteObservable.request(context, client -> Places.GeoDataApi.getPlaceById(client, placeId),
                PlaceBuffer::release);
    }
}
