/*
 * A mapping step for an RxJava stream that turns a Places lookup result into one coordinate. The
 * single shared instance holds no state.
 */
package com.ellenia.direto.presenters;

import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.model.LatLng;

import java.util.NoSuchElementException;

import rx.functions.Func1;

/**
 * The location of the place found, releasing its buffer; none found fails the search.
 */
public final class PlaceToLatLngMapper implements Func1<PlaceBuffer, LatLng> {
    public static final PlaceToLatLngMapper INSTANCE = new PlaceToLatLngMapper();

    private PlaceToLatLngMapper() {
    }

    @Override
    public LatLng call(PlaceBuffer buffer) {
        try {
            if (buffer.getCount() == 0) {
                throw new NoSuchElementException("No place found");
            }
            return buffer.get(0).getLatLng();
        } finally {
            // This runs on both the empty path and the found path, so the buffer is released only
            // after the first place's coordinate has been read.
            buffer.release();
        }
    }
}
