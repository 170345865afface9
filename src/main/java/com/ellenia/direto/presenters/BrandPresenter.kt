/*
 * Drives the brand screen: on creation it fetches brand info, caches the first valid reply, and
 * either opens the brand's only store or fills the fragment's list with all of them. A separate
 * path finds the nearest store by asking for the fine-location permission, checking location
 * settings, taking the first non-null GPS fix and sending its coordinates to the nearest-store web
 * service. The cached response and the held subscription are shared state that stop repeat or
 * overlapping brand requests. Every update to the fragment is routed through runOnUiSafely.
 */
package com.ellenia.direto.presenters

import android.Manifest
import android.location.Location
import android.os.Bundle
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.BrandFragment
import com.ellenia.direto.model.wrapper.BrandInfoResponse
import com.ellenia.direto.model.wrapper.NearestStoreResponse
import com.ellenia.direto.utils.AppVersionChecker
import com.ellenia.direto.utils.DeliveryReactiveLocationProvider
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.UpdateAppDialog
import com.ellenia.direto.utils.UpdateAppDialogShower
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.tbruyelle.rxpermissions.RxPermissions
import pl.charmas.android.reactivelocation.observables.GoogleAPIConnectionException
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BrandPresenter : SimplePresenter<BrandFragment>(), UpdateAppDialogShower {


    @Inject
    lateinit var mAppVersionChecker: AppVersionChecker

    /**
     * Holds only the brand-info request; while it is non-null and not unsubscribed, loadStores
     * treats a request as still running and starts no other.
     */
    private var subscription: Subscription? = null

    /**
     * Set only after onGotResponse accepts a reply, so a failed or incomplete reply is never
     * cached and a retry goes back to the network.
     */
    private var brandInfoResponse: BrandInfoResponse? = null

    override fun onCreate(savedState: Bundle?) {
        // Injection has to come before checkForUpdates, because reading the lateinit
        // mAppVersionChecker before it is assigned throws.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedState)

        // A null bundle means a fresh start rather than a restore, so only then are the stored
        // store id and encoded store reset; a restored screen keeps the earlier choice.
        if (savedState == null) {
            AppPreferences.getInstance().saveLong("store_id", 0L)
            AppPreferences.getInstance().saveString("store_encoded", "")
        }

        loadStores()
        mAppVersionChecker.checkForUpdates(this)
    }

    override fun showUpdateDialog() {
        runOnUiSafely(dialog@ Runnable {
            // The dialog needs the fragment's activity, which the `!!` demands be non-null, so
            // nothing is shown once the fragment is no longer added.
            if (!view.isAdded) return@Runnable

            UpdateAppDialog.showUpdateDialog(view.activity!!)
        })
    }

    /**
     * Tries three things in order: replay the cached response, refuse to start if a request is
     * still running, otherwise show loading and start a new request.
     */
    fun loadStores() {
        if (brandInfoResponse != null) {
            onGotResponse(brandInfoResponse!!)
            return
        }

        if (subscription != null && !subscription!!.isUnsubscribed) {
            // Passing a new Throwable makes the debug log carry the stack of whoever asked for the
            // duplicate load.
            Timber.d(Throwable(), "Waiting for subscription")
            return
        }

        runOnUiSafely(Runnable {
            view.showLoading()
        })

        runOnUiSafely(Runnable {
            view.hideConnectionIssue()
        })

        var observable = DeliveryApplication.getInstance().webservices
                .brandInfo(app.getString(R.string.BRAND))
        observable = observable.compose(DefaultSchedulers.applySchedulers())


        // Each item is cast to BrandInfoResponse and handed to onGotResponse, which decides what
        // the view shows; on error the connection-issue view gets a retry that calls loadStores
        // again.
        subscription = observable.subscribe(object : Subscriber<Any>() {
            override fun onNext(iResponse: Any) {
                onGotResponse(iResponse as BrandInfoResponse)
            }

            override fun onCompleted() {
                runOnUiSafely(Runnable {
                    view.hideLoading()
                })
            }

            override fun onError(throwable: Throwable) {
                Timber.e(throwable, "Error while trying to get brandResponse")
                runOnUiSafely(Runnable {
                    view.showConnectionIssue { loadStores() }
                })
                runOnUiSafely(Runnable {
                    view.hideLoading()
                })
            }
        })
    }

    /**
     * Only the brand request is kept, so only it is cancelled here; clearing the field lets a
     * later loadStores start fresh.
     */
    override fun onDestroy() {
        if (subscription != null) {
            subscription!!.unsubscribe()
        }
        subscription = null
        super.onDestroy()
    }

    /**
     * Null data, a null brand, or null or empty stores all end in the connection-issue view with
     * retry, and the response is not cached.
     */
    private fun onGotResponse(response: BrandInfoResponse) {
        val wrapper = response.data()
        if (wrapper == null) {
            Timber.w("data() of brandResponse was null")
            runOnUiSafely(Runnable {
                view.showConnectionIssue { loadStores() }
            })
            return
        }

        val brand = wrapper.brand
        val stores = brand?.stores

        if (brand == null || stores == null || stores.isEmpty()) {
            Timber.w("brand or stores of brandResponse was null or empty")
            runOnUiSafely(Runnable {
                view.showConnectionIssue { loadStores() }
            })
            return
        }


        // Cached only here, after validation, so later loadStores calls replay it without a
        // network call.
        brandInfoResponse = response

        // Saves the encoded brand to utilize on further requests
        val brandEncoded = brand.encoded
        // An empty encoded value is not saved, so any value stored earlier stays in place.
        if (!brandEncoded.isEmpty()) {
            AppPreferences.getInstance().saveString("brand_encoded", brandEncoded)
        }

        // For example, a brand with one store opens it at once; with three stores the list gets
        // all three, the toolbar shows the brand name, and the colour is taken from the first
        // store.
        if (stores.size == 1) {
            runOnUiSafely(Runnable {
                view.openStore(stores[0])
            })
        } else {
            runOnUiSafely(Runnable {
                view.setBrandColor(stores[0].settings.brandColor)
                view.mToolBar!!.title = brand.name
                view.adapter!!.setStores(stores)
            })
        }

        val shouldShowHeader = brand.showHeader

        // Only a false value hides the header; any other value shows it.
        if (shouldShowHeader == false) {
            runOnUiSafely(Runnable {
                view.adapter!!.hideHeader()
            })
        } else {
            runOnUiSafely(Runnable {
                view.adapter!!.showHeader()
            })
        }

    }

    /**
     * RxPermissions emits whether the permission was granted; it is built from the fragment's
     * activity, so the request runs inside runOnUiSafely.
     */
    fun findNearestStore() {
        runOnUiSafely(Runnable {
            RxPermissions(view.activity!!)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(object : OnNextSubscriber<Any>() {
                        override fun onNext(value: Any) {
                            if (value as Boolean) {
                                findNearestStoreWithGps()
                                return
                            }

                            runOnUiSafely(Runnable {
                                view.showMessage(
                                        app.getString(R.string.your_denied_your_gps))
                            })
                        }
                    })
        })
    }

    private fun findNearestStoreWithGps() {
        runOnUiSafely(Runnable {
            view.showLoading()
        })

        val locationProvider = DeliveryReactiveLocationProvider(app)


        // High accuracy with a 30-second interval and a 300 ms fastest interval; only the first
        // usable fix is ever used.
        val locationRequest = LocationRequest.create()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(30))
        locationRequest.setFastestInterval(300L)

        // If the settings check needs resolution, the GPS dialog is shown but location updates are
        // still requested. Null fixes are dropped, first() takes one fix and completes, and the
        // result is delivered on the main thread.
        val findNearestStoreObservable = locationProvider.checkLocationSettings()
                .flatMap(Func1<LocationSettingsResult, Observable<Location>> { settingsResult ->
                    val status = settingsResult.status
                    // The user has to be asked to turn on the location settings
                    if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        handleGpsDialogResolution(status)
                    }
                    locationProvider.getUpdatedLocation(locationRequest)
                })
                .filter(Func1<Location?, Boolean> { location -> location != null })
                .first()
                .observeOn(AndroidSchedulers.mainThread())

        findNearestStoreObservable.subscribe(object : OnNextSubscriber<Any>() {
            override fun onNext(value: Any) {
                // Unsubscribing after the first value stops any further location updates.
                val location = value as Location?
                unsubscribe()


                // Coordinates are sent as the text form of the doubles, so a latitude of -23.5 is
                // sent as "-23.5".
                if (location != null && !location.provider.isEmpty()) {
                    findNearestStoreByLatLng(location.latitude.toString(), location.longitude.toString())
                    return
                }

                // A location without a provider is ignored
                if (location != null && location.provider.isEmpty()) {
                    return
                }

                // Reached only when the location is null: the spinner is cleared and the user is
                // told no precise fix was found.
                runOnUiSafely(Runnable {
                    view.hideLoading()
                })

                runOnUiSafely(Runnable {
                    view.showMessage(
                            app.getString(R.string.unable_to_get_precise_gps))
                })
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                runOnUiSafely(Runnable {
                    view.hideLoading()
                })

                // Play-services connection failures get their own messages; every other error
                // falls back to the generic message.
                if (throwable is GoogleAPIConnectionException) {
                    handleGoogleApiConnectionException(throwable)
                    return
                }

                view.showMessage(app.getString(R.string.generic_error))
            }
        })
    }

    private fun handleGpsDialogResolution(status: Status) {
        runOnUiSafely(Runnable {
            view.showGpsDialog(status)
        })
    }

    /**
     * A missing exception or connection result gives the same connection-error message as most
     * listed codes.
     */
    private fun handleGoogleApiConnectionException(e: GoogleAPIConnectionException?) {
        if (e == null || e.connectionResult == null) {
            runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_connection_error))
            })
            return
        }

        val result = e.connectionResult
        // Only codes 2 and 18 get their own messages, asking to update or to wait; the other
        // listed codes give the connection error, and any code not listed gives the generic
        // message.
        when (result.errorCode) {
            // Service missing
            1 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_connection_error))
            })

            // Service version update required
            2 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.please_update_play_services))
            })

            // Service disabled
            3 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_connection_error))
            })

            // Service invalid
            9 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_connection_error))
            })

            // API unavailable
            16 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_connection_error))
            })

            // Updating google play services
            18 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_updating_wait))
            })

            // Service missing permission
            19 -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.play_services_connection_error))
            })

            else -> runOnUiSafely(Runnable {
                view.showMessage(
                        app.getString(R.string.generic_error))
            })
        }
    }


    /**
     * The brand sent is whatever AppPreferences.getBrand returns for the app, next to the
     * coordinates from the GPS fix.
     */
    private fun findNearestStoreByLatLng(latitude: String, longitude: String) {
        var observable = DeliveryApplication.getInstance().webservices
                .findNearestStore(AppPreferences.getInstance().getBrand(app), latitude, longitude)
        observable = observable.compose(DefaultSchedulers.applySchedulers())

        observable.subscribe(object : OnNextSubscriber<Any>() {
            override fun onNext(iResponse: Any) {
                val response = iResponse as NearestStoreResponse
                // A reply without data or without a store means no nearby store: loading is hidden
                // and the user is told; otherwise the store found is opened.
                if (response.data() == null || response.data()!!.store == null) {
                    runOnUiSafely(Runnable {
                        view.hideLoading()
                    })
                    runOnUiSafely(Runnable {
                        view.showMessage(
                                app.getString(R.string.no_store_near_you))
                    })
                    return
                }

                runOnUiSafely(Runnable {
                    view.openStore(response.data()!!.store!!)
                })
            }

            // Network or parsing failures hide loading and show the generic error; the
            // nearest-store search is not retried automatically.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)

                runOnUiSafely(Runnable {
                    view.hideLoading()
                })

                runOnUiSafely(Runnable {
                    view.showMessage(
                            app.getString(R.string.generic_error))
                })
            }
        })
    }

    companion object
}
