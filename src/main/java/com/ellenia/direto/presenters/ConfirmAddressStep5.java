package com.ellenia.direto.presenters;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.places.PlaceBuffer;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Fails the address search when the Places lookup by id did not succeed.
 */
public final class ConfirmAddressStep5 implements Func1<PlaceBuffer, PlaceBuffer> {
    public static final ConfirmAddressStep5 INSTANCE = new ConfirmAddressStep5();

    private ConfirmAddressStep5() {
    }

    @Override
    public PlaceBuffer call(PlaceBuffer buffer) {
        // Play services' status codes above 0 are failures.
        if (buffer.getStatus().getStatusCode() > 0) {
            buffer.release();
            throw Exceptions.propagate(new ApiException(buffer.getStatus()));
        }
        return buffer;
    }
}
