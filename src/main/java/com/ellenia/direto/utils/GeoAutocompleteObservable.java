package com.ellenia.direto.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import rx.Observable;

/**
 * The Places autocomplete of a typed address within some bounds, as an Observable of one
 * prediction buffer (the caller releases it).
 */
public final class GeoAutocompleteObservable {
    private GeoAutocompleteObservable() {
    }

    public static Observable<AutocompletePredictionBuffer> create(Context context, String query, LatLngBounds bounds,
                                                                  AutocompleteFilter filter) {
        return Observable.create(subscriber -> {
            GoogleApiClient[] client = new GoogleApiClient[1];
            client[0] = new GoogleApiClient.Builder(context)
                    .addApi(Places.GEO_DATA_API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            Places.GeoDataApi.getAutocompletePredictions(client[0], query, bounds, filter)
                                    .setResultCallback(buffer -> {
                                        client[0].disconnect();
                                        if (!subscriber.isUnsubscribed()) {
                                            subscriber.onNext(buffer);
                                            subscriber.onCompleted();
                                        } else {
                                            buffer.release();
                                        }
                                    });
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            subscriber.onError(new IllegalStateException("Places connection suspended"));
                        }
                    })
                    .addOnConnectionFailedListener(result ->
                            subscriber.onError(new IllegalStateException("Places connection failed: " + result.getErrorCode())))
                    .build();
            client[0].connect();
        });
    }
}
