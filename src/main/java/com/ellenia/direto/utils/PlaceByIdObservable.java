package com.ellenia.direto.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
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
        return Observable.create(subscriber -> {
            GoogleApiClient[] client = new GoogleApiClient[1];
            client[0] = new GoogleApiClient.Builder(context)
                    .addApi(Places.GEO_DATA_API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            Places.GeoDataApi.getPlaceById(client[0], placeId)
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
