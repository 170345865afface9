/*
 * Finds the user's position and turns it into a list of addresses served by the current store.
 * connect() builds a Play services client. onConnected passes the last known fix to
 * onLocationChanged, and requestLocation then checks the device settings and starts live updates.
 * Each better fix is reverse geocoded, and its valid postal codes are sent to the backend with the
 * store's id. The returned addresses are sorted by distance and handed to the fragment. The store
 * comes from a LiveData observed since onCreate, and every view call goes through runOnView.
 */
package com.ellenia.direto.presenters;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.IntentSender;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DefaultSchedulers;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.fragments.MyLocationFragment;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.model.wrapper.AddressesResponse;
import com.ellenia.direto.repositories.StoreRepository;
import com.ellenia.direto.utils.Ask;
import com.ellenia.direto.utils.CachedLiveDataKt;
import com.ellenia.direto.utils.OnNextSubscriber;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.direto.utils.Utils;
import com.ellenia.direto.utils.ValidationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;

import icepick.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction;
import rx.internal.operators.OperatorToObservableSortedList;
import rx.observables.BlockingObservable;

import timber.log.Timber;

public class MyLocationPresenter extends SimplePresenter<MyLocationFragment> implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Only SECOND is checked in this class: while it is set, onLocationChanged ignores every fix.
     */
    public enum CURRENT_STEP { NO_GPS, LOCATION_LIST, SECOND}

    /**
     * Each subscription is kept so onDestroy can unsubscribe it.
     */
    private Subscription geocodeSubscription;
    private Subscription addressesSubscription;
    private Subscription locationSubscription;
    private Subscription storeSubscription;
    private LiveData<Store> storeLiveData;

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * connecting blocks a second connect() while one is in flight. connected is set in onConnected
     * and cleared by disconnect().
     */
    private boolean connecting = false;
    private boolean connected = false;
    /**
     * Last sorted address list from the backend. It is null until the first good response, and
     * getAddresses turns that null into an empty list.
     */
    private List<Address> addresses;
    /**
     * Kept current by the LiveData observer in onCreate; its id is read when the backend request
     * is made.
     */
    Store store;
    @Inject
    StoreRepository storeRepository;

    /**
     * Marked for instance-state saving, like mStep, so later fixes are compared against the best
     * one kept so far.
     */
    @State
    protected Location mBestLocation;

    @State
    protected CURRENT_STEP mStep = CURRENT_STEP.NO_GPS;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // storeRepository is used a few lines down, so injection has to come first.
        DeliveryApplication.getInstance().appComponent.inject(this);
        super.onCreate(savedInstanceState);
        // Store id from preferences, 0 when none is saved.
        Long storeId = AppPreferences.getInstance().getLong("store_id", Long.valueOf(0L));
        storeLiveData = storeRepository.getStore(storeId.longValue());
        // The observer only copies the value. Work that needs the store waits for it through
        // observeStoreThen.
        storeLiveData.observe(this, value -> store = value);
    }

    public final void setStep(CURRENT_STEP step) {
        mStep = step;
    }

    public final CURRENT_STEP getStep() {
        return mStep;
    }

    @Override
    public final void onDestroy() {
        // Each subscription is released and cleared so no callback reaches the view after
        // destruction. disconnect then stops location updates.
        if (geocodeSubscription != null) {
            geocodeSubscription.unsubscribe();
            geocodeSubscription = null;
        }
        if (addressesSubscription != null) {
            addressesSubscription.unsubscribe();
            addressesSubscription = null;
        }
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
        if (storeSubscription != null) {
            storeSubscription.unsubscribe();
            storeSubscription = null;
        }
        disconnect();
        super.onDestroy();
    }

    public final void connect() {
        // Guards against a second call while the client is still connecting; the connected check
        // runs later, inside runOnView.
        if (connecting) {
            return;
        }
        runOnView(() -> {
            if (connected) {
                return;
            }
            view.showLoading();
            view.hideNoLocation();
            view.mRecyclerView.setVisibility(View.GONE);
            // Each call that gets this far builds a new client on the fragment's activity, with
            // this presenter as both the connection and the failure callback.
            apiClient = new GoogleApiClient.Builder(view.getActivity())
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // Example values: updates at most every 3 s, normally every 8 s, at balanced power,
            // and only after a move of at least 10 m.
            final LocationRequest request = LocationRequest.create();
            request.setFastestInterval(3000L);
            final LocationRequest balancedRequest = request
                    .setInterval(8000L)
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            balancedRequest.setSmallestDisplacement(10.0F);
            locationRequest = balancedRequest;

            // connecting is cleared again in onConnected, onConnectionSuspended and
            // onConnectionFailed.
            if (!apiClient.isConnected()) {
                connecting = true;
                apiClient.connect();
            }
        });
    }

    public final void requestLocation() {
        // On an emulator the fixed fix goes straight to onLocationChanged, skipping both the
        // client and the settings check.
        if (Utils.isEmulator()) {
            // Fixed location used in place of GPS
            Location location = new Location("");
            location.setLatitude(-23.5575229);
            location.setLongitude(-46.709803);
            onLocationChanged(location);
            return;
        }

        // Without a connected client there is nothing to ask, so the call does nothing;
        // onConnected calls this again once connected.
        if (apiClient == null || !apiClient.isConnected()) {
            return;
        }

        runOnView(() -> view.showLoading());
        // The settings check covers both the balanced request used for updates and a high-accuracy
        // one.
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .addLocationRequest(LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                );
        final LocationSettingsRequest settingsRequest = builder.build();
        PendingResult<LocationSettingsResult> result;
        // A NullPointerException from the check is turned into the no-GPS state with a generic
        // error, and no callback is set.
        try {
            result = LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest);
        } catch (NullPointerException e) {
            Timber.e(e, "NullPointer");
            runOnView(() -> {
                view.showError(application.getString(R.string.generic_error));
                view.hideLoading();
                view.showNoGps();
            });
            return;
        }
        result.setResultCallback(locationSettingsResult -> {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                // Settings allow it, so updates start with this presenter as the listener. A
                // SecurityException here means the location permission is missing.
                case LocationSettingsStatusCodes.SUCCESS:
                    try {
                        runOnView(() -> view.showLoading());

                        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this)
                                .setResultCallback(statuses -> { });
                    } catch (SecurityException e) {
                        runOnView(() -> {
                            view.showError(application.getString(R.string.no_gps_permission));
                            view.showNoGps();
                        });
                    }
                    break;
                // The status is handed to the view so the user can be asked to change the
                // settings.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    runOnView(() -> {
                        view.hideLoading();
                        view.resolveLocationSettings(status, 4);
                    });
                    break;
                // The settings cannot be changed from here, so the screen falls back to the no-GPS
                // state.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Timber.e(new Throwable(), "Settings change unavailable");
                    runOnView(() -> {
                        view.showError(application.getString(R.string.generic_error));
                        view.hideLoading();
                        view.showNoGps();
                    });
                    break;
            }
        });
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        // Both flags flip first. The last known fix is then processed; it may be null, which
        // onLocationChanged ignores. Live updates are requested afterwards.
        runOnView(() -> view.hideLoading());
        connecting = false;
        connected = true;

        try {
            onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(apiClient));
        } catch(SecurityException e){
            runOnView(() -> view.showError(application.getString(R.string.no_gps_permission)));
        }

        requestLocation();
    }

    public final void disconnect() {
        // Updates are removed only from a connected client. The client is dropped and connected
        // cleared in every case, so the next connect() builds a fresh one.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        apiClient = null;
        connected = false;
    }

    @Override
    public final void onConnectionSuspended(final int cause) {
        // Only connecting is cleared; connected keeps its value.
        connecting = false;
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult connectionResult) {
        connecting = false;
        // With a resolution, the activity starts it for a result. If the intent cannot be sent, a
        // generic error and the no-GPS state are shown.
        if (connectionResult.hasResolution()) {
            runOnView(() -> {
                try {
                    Activity activity = view.getActivity();
                    if (connectionResult.hasResolution()) {
                        activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                                1000, null, 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException e) {
                    view.showError(application.getString(R.string.generic_error));
                    view.hideLoading();
                    view.showNoGps();
                }
            });
        } else {
            // Without a resolution, the error logged here is followed by a message chosen below.
            Timber.e(new Throwable(), "Connection failed with no resolution");
            runOnView(() -> {
                final String playServicesMessage;
                // Maps the availability code onto a message. Success yields an empty message, so
                // the connection result's own text wins if it has any.
                switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application)) {
                    case ConnectionResult.SUCCESS:
                        playServicesMessage = "";
                        break;
                    case 1:
                        playServicesMessage = application.getString(R.string.play_services_missing);
                        break;
                    case 2:
                        playServicesMessage = application.getString(R.string.play_services_update_required);
                        break;
                    case 4:
                        playServicesMessage = application.getString(R.string.play_services_sign_in_required);
                        break;
                    case 7:
                        playServicesMessage = application.getString(R.string.play_services_network_error);
                        break;
                    case 16:
                        playServicesMessage = application.getString(R.string.play_services_api_not_available);
                        break;
                    case 20:
                        playServicesMessage = application.getString(R.string.play_services_restricted_profile);
                        break;
                    // Any code not listed falls back to the generic error text.
                    default:
                        playServicesMessage = application.getString(R.string.generic_error);
                        break;
                }
                view.showError(TextHelper.firstNonEmpty(new String[]{connectionResult.getErrorMessage(), playServicesMessage}));
                view.hideLoading();
            });
        }
    }

    @Override
    public final void onLocationChanged(final Location bestLocation) {
        // A fix is skipped when it is null, when the step is SECOND, or when isBetterLocation
        // rejects it against the current best.
        if (bestLocation != null && mStep != CURRENT_STEP.SECOND) {
            if (!ValidationUtil.isBetterLocation(bestLocation, mBestLocation)) {
                return;
            }
            mBestLocation = bestLocation;
            // Geocoding waits for the store, but the accuracy check at the end runs right away and
            // does not wait for it.
            observeStoreThen(() -> {
                if (bestLocation != null) {
                    final String lat = String.valueOf(bestLocation.getLatitude());
                    final String lng = String.valueOf(bestLocation.getLongitude());
                    // Without a Geocoder the fix cannot be turned into addresses, so only an error
                    // is shown.
                    if (!Geocoder.isPresent()) {
                        Timber.e(new Throwable(), "Geocoder not present");
                        runOnView(() -> view.showError(application.getString(R.string.generic_error)));
                        return;
                    }
                    runOnView(() -> runOnView(() -> view.showLoading()));
                    // geocodeLatLng runs inside map, so it runs on whatever schedulers
                    // applySchedulers sets up rather than inline here.
                    final Observable<List<android.location.Address>> observable = Observable
                            .just(Boolean.TRUE)
                            .map((ignored) -> geocodeLatLng(lat, lng))
                            .compose(DefaultSchedulers.applySchedulers());

                    // The subscription is kept for onDestroy; a later accepted fix overwrites the
                    // field with its own subscription.
                    geocodeSubscription = observable.subscribe(
                            new OnNextSubscriber<List<android.location.Address>>() {

                                @Override
                                public void onNext(final List<android.location.Address> addresses) {
                                    // null means geocodeLatLng failed, while an empty list means
                                    // no address was found for this point.
                                    if (addresses == null) {
                                        runOnView(() -> view.showError(application.getString(R.string.generic_error)));
                                        return;
                                    } else if (addresses.isEmpty()) {
                                        runOnView(() -> view.showError(application.getString(R.string.no_address_found)));
                                        return;
                                    }
                                    // Keeps the postal codes that pass isValidZip and blocks until
                                    // the list is built. An error in the chain becomes a null,
                                    // which the next filter drops.
                                    final List<String> zipcodes = BlockingObservable.from(Observable
                                            .from(addresses)
                                            .filter(address -> mBestLocation != null)
                                            .onErrorResumeNext(throwable -> Observable.just(null))
                                            .filter(address -> address != null)
                                            .filter(address -> ValidationUtil.isValidZip(address.getPostalCode()))
                                            .map(android.location.Address::getPostalCode)
                                            .toList())
                                            .firstOrDefault(new ArrayList<>());
                                    if (zipcodes == null || zipcodes.isEmpty()) {
                                        runOnView(() -> view.showAddressNotFound());
                                        return;
                                    }
                                    // Duplicates are dropped by using each code as a map key.
                                    // Example: codes A, A and B give two keys, sent as the
                                    // "zipcodes" array.
                                    final ArrayMap<String, Object> uniques = new ArrayMap<>();
                                    for (final String zipcode : zipcodes) {
                                        uniques.put(zipcode, true);
                                    }
                                    final ArrayMap<String, Object> zipcodeMap = new ArrayMap<>();
                                    zipcodeMap.put("zipcodes", uniques.keySet().toArray());
                                    // The backend request waits for the store in turn, and is
                                    // made once.
                                    observeStoreThen(() -> {
                                        // The request carries the brand from preferences, the
                                        // store's id and the deduplicated codes.
                                        final Observable<AddressesResponse> addressObservable = application
                                                .getWebservices().addressesByZipcode(AppPreferences.getInstance().getBrand(application),
                                                        store.id,
                                                        zipcodeMap)
                                                .compose(DefaultSchedulers.applySchedulers());
                                        addressesSubscription = addressObservable.subscribe(
                                                new OnNextSubscriber<AddressesResponse>() {
                                                    @Override
                                                    public void onNext(final AddressesResponse addressesResponse) {
                                                        // Only a "success" status with non-null data and a
                                                        // non-null address list counts. Anything else shows
                                                        // a generic error and the no-GPS state.
                                                        if (addressesResponse.getStatus().equals("success")
                                                                && addressesResponse.getData() != null && addressesResponse.getData().getAddresses() != null) {
                                                            // An empty list shows the not-found state, then
                                                            // still falls through and shows the empty list
                                                            // below.
                                                            if (addressesResponse.getData().getAddresses().isEmpty()) {
                                                                runOnView(() -> view.showAddressNotFound());
                                                            }
                                                            // Entries missing latitude, longitude, street or zip
                                                            // code are dropped.
                                                            Observable<Address> addressInfo = Observable.from(addressesResponse.getData().getAddresses())
                                                                    .filter(address -> Utils.isNotEmpty(address.latitude))
                                                                    .filter(address -> Utils.isNotEmpty(address.longitude))
                                                                    .filter(address -> Utils.isNotEmpty(address.street))
                                                                    .filter(address -> Utils.isNotEmpty(address.zipCode));
                                                            // The list is sorted by compareByDistance, nearest
                                                            // first; the raw list's size is only the initial
                                                            // capacity.
                                                            final BlockingObservable<List<Address>> blocking = BlockingObservable.from(
                                                                    addressInfo.toSortedList(MyLocationPresenter.this::compareByDistance,
                                                                            addressesResponse.getData().getAddresses().size()));
                                                            // The sorted list is stored so getAddresses can
                                                            // return it later.
                                                            MyLocationPresenter.this.addresses = blocking.first();

                                                            runOnView(() -> view.showLocationList(MyLocationPresenter.this.addresses));
                                                            return;
                                                        }
                                                        runOnView(() -> {
                                                            view.showError(application.getString(R.string.generic_error));
                                                            view.showNoGps();
                                                        });
                                                    }

                                                    @Override
                                                    public void onCompleted() {
                                                        runOnView(() -> view.hideLoading());
                                                    }

                                                    @Override
                                                    public void onError(Throwable t) {
                                                        super.onError(t);
                                                        runOnView(() -> {
                                                            view.showError(application.getString(R.string.generic_error));
                                                            view.showNoGps();
                                                        });
                                                    }
                                                }
                                        );
                                    });
                                }

                                @Override
                                public void onError(final Throwable t) {
                                    super.onError(t);
                                    runOnView(() -> {
                                        view.showError(application.getString(R.string.generic_error));
                                        view.showNoGps();
                                    });
                                }
                            }
                    );
                }
            });
            // Once a fix passes isAccurate, the client is disconnected and no further fixes
            // arrive.
            if (ValidationUtil.isAccurate(bestLocation)) {
                disconnect();
            }
        }
    }

    /**
     * Reverse geocodes the point with the default locale and asks for up to 10 results. A parse
     * failure or an IOException returns null, which onNext reports as a generic error.
     */
    final List<android.location.Address> geocodeLatLng(final String latStr, final String lngStr) {
        final Geocoder geocoder = new Geocoder(application.getApplicationContext(), Locale.getDefault());
        final List<android.location.Address> addresses;
        try {
            final Double lat = Double.parseDouble(latStr);
            final Double lng = Double.parseDouble(lngStr);

            addresses = geocoder.getFromLocation(lat, lng, 10);
        } catch (final NumberFormatException | IOException e) {
            return null;
        }

        return addresses;
    }

    final void showError() {
        runOnView(() -> view.showError(application.getString(R.string.generic_error)));
    }

    public final void showAddress(final Address address) {
        runOnView(() -> view.showSecondStep(address));
    }

    /**
     * Orders addresses by straight-line distance to mBestLocation. An address whose coordinates
     * don't parse sorts after the other one: an unparseable lhs returns 1 and an unparseable rhs
     * returns -1. Example: lhs 200 m away and rhs 50 m away gives 1, so rhs comes first.
     */
    final int compareByDistance(final Address lhs, final Address rhs) {
        // One buffer serves both calls; each result is read out before the next call overwrites
        // it.
        final float[] distance = new float[1];
        final float lhsDistance;
        try {
            Location.distanceBetween(
                    Double.valueOf(lhs.latitude),
                    Double.valueOf(lhs.longitude),
                    mBestLocation.getLatitude(),
                    mBestLocation.getLongitude(),
                    distance);
            lhsDistance = distance[0];
        } catch (final NumberFormatException e) {
            return 1;
        }
        final float rhsDistance;
        try {
            Location.distanceBetween(
                    Double.valueOf(rhs.latitude),
                    Double.valueOf(rhs.longitude),
                    mBestLocation.getLatitude(),
                    mBestLocation.getLongitude(),
                    distance);
            rhsDistance = distance[0];
        } catch (final NumberFormatException e) {
            return -1;
        }
        if (lhsDistance < rhsDistance) {
            return -1;
        } else if (lhsDistance == rhsDistance) {
            return 0;
        } else {
            return 1;
        }
    }

    public final List<Address> getAddresses() {
        if (addresses == null) {
            return new ArrayList<>();
        }
        return addresses;
    }

    /**
     * Runs the runnable once, with the current store when one is already present or else with the
     * first one to come.
     */
    private void observeStoreThen(final Runnable runnable) {
        CachedLiveDataKt.observeOnce(storeLiveData, this, storeValue -> {
            MyLocationPresenter.runNow(runnable);
        });
    }

    static final void runNow(final Runnable runnable) {
        runnable.run();
    }

    public final void requestLocationPermission() {
        runOnView(() -> {
            // Asks for fine location through the view; the subscriber below handles each answer.
            Ask.AskBuilder builder = Ask.on(view);
            builder.permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            builder.request(new OnNextSubscriber<Ask.PermissionResult>() {
                @Override
                public void onNext(Ask.PermissionResult permissionResult) {
                    runOnView(() -> {
                        // Granted goes on and denied shows the no-location state. Dismissed
                        // asks again with this same subscriber, so the prompt can repeat until the
                        // user decides.
                        if (permissionResult.code == Ask.PermissionResult.GRANTED) {
                            view.onLocationPermissionGranted();
                        } else if (permissionResult.code == Ask.PermissionResult.DENIED) {
                            view.showNoGps();
                        } else if (permissionResult.code == Ask.PermissionResult.DISMISSED) {
                            permissionResult.askAgain(view, this);
                        }
                    });
                }
            });
        });
    }
}
