package com.ellenia.direto.presenters;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.places.PlaceBuffer;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Fails the address search when the Places lookup by id did not succeed.
 */
public final class PlaceStatusMapper implements Func1<PlaceBuffer, PlaceBuffer> {
    public static final PlaceStatusMapper INSTANCE = new PlaceStatusMapper();

    private PlaceStatusMapper() {
    }

    @Override
    public PlaceBuffer call(PlaceBuffer buffer) {
        // Play services' status codes above 0 are failures.
        if (buffer.getStatus().getStatusCode() > 0) {
            // Released here because no one downstream receives this buffer to release it.
            buffer.release();
            // propagate wraps the checked exception so it can leave call(); it reaches the
            // subscriber's onError.
            throw Exceptions.propagate(new ApiException(buffer.getStatus()));
        }
        return buffer;
    }
}
