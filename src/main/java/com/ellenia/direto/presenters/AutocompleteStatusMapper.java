package com.ellenia.direto.presenters;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Fails the address search when the Places autocomplete did not succeed.
 */
public final class AutocompleteStatusMapper implements Func1<AutocompletePredictionBuffer, AutocompletePredictionBuffer> {
    public static final AutocompleteStatusMapper INSTANCE = new AutocompleteStatusMapper();

    private AutocompleteStatusMapper() {
    }

    @Override
    public AutocompletePredictionBuffer call(AutocompletePredictionBuffer buffer) {
        // Play services' status codes above 0 are failures.
        if (buffer.getStatus().getStatusCode() > 0) {
            // The buffer is released before throwing, since nothing downstream receives it to
            // release.
            buffer.release();
            throw Exceptions.propagate(new ApiException(buffer.getStatus()));
        }
        // On success the buffer passes on, and whoever consumes it must release it.
        return buffer;
    }
}
