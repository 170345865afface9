/*
 * Wraps one-shot Google Places requests as RxJava Observables. Each subscription builds and
 * connects its own GoogleApiClient, makes the request once connected, and disconnects when the
 * result comes. It then emits that single buffer and completes. create runs an autocomplete query
 * through request, which PlaceByIdObservable also uses for lookups by id. If the subscriber has
 * gone before the result arrives, the buffer is released at once, since no one else will release
 * it.
 */
package com.ellenia.direto.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The Places autocomplete of a typed address within some bounds, as an Observable of one
 * prediction buffer (the caller releases it).
 */
public final class GeoAutocompleteObservable {
    private GeoAutocompleteObservable() {
    }

    public static Observable<AutocompletePredictionBuffer> create(Context context, String query, LatLngBounds bounds,
                                                                  AutocompleteFilter filter) {
        return request(context, client -> Places.GeoDataApi.getAutocompletePredictions(client, query, bounds, filter),
                AutocompletePredictionBuffer::release);
    }

    /**
     * One Places request, made once the client connects, as an Observable of its buffer; a buffer
     * nobody is subscribed to any more is released.
     */
    static <T> Observable<T> request(Context context, Func1<GoogleApiClient, PendingResult<T>> request, Action1<T> release) {
        return Observable.create(subscriber -> {
            // A one-slot array, because the callbacks passed to the builder must reach the client
            // that build() returns, and Java lambdas capture only effectively final locals.
            GoogleApiClient[] client = new GoogleApiClient[1];
            client[0] = new GoogleApiClient.Builder(context)
                    .addApi(Places.GEO_DATA_API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            request.call(client[0]).setResultCallback(buffer -> {
                                // The client serves only this one request, so it is disconnected
                                // as soon as the result arrives.
                                client[0].disconnect();
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(buffer);
                                    subscriber.onCompleted();
                                } else {
                                    release.call(buffer);
                                }
                            });
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            // A suspension or a failed connection ends the stream with an error
                            // instead of a buffer.
                            subscriber.onError(new IllegalStateException("Places connection suspended"));
                        }
                    })
                    .addOnConnectionFailedListener(result ->
                            subscriber.onError(new IllegalStateException("Places connection failed: " + result.getErrorCode())))
                    .build();
            // Nothing is sent until connect; connecting is asynchronous and ends in onConnected or
            // in the failure listener.
            client[0].connect();
        });
    }
}
