/*
 * Shows a store's delivery areas on a Google map as circles and polygons built from DeliveryFee
 * entries, with an optional store marker, then moves the camera to fit them. Drawing waits for the
 * map: showDeliveryFees runs its work at once, or parks it in pendingAction for onMapReady to run
 * when the map arrives. Circle and polygon points both widen the shared min/max latitude and
 * longitude fields, and zoomToBounds reads those fields once the polygon stream completes. onPause
 * switches the my-location layer off, and onResume switches it back on when location permission is
 * held.
 */
package com.ellenia.direto.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import butterknife.BindView
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.presenters.DeliveryFeesMapPresenter
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.MapHelper
import com.ellenia.direto.utils.StatusBarColor
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import java.util.regex.Pattern
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class DeliveryFeesMapFragment : BaseFragment(), OnMapReadyCallback {

    @BindView(R.id.toolbar) @JvmField var mToolbar: Toolbar? = null

    /**
     * True only while onPause has the my-location layer switched off, so onResume restores the
     * layer just in that case.
     */
    private var locationPaused = false
    private var map: GoogleMap? = null

    /**
     * The bounds start inverted, with min above max, so the first extended point sets all four; if
     * nothing extends them, min stays above max.
     */
    private var minLat = 90.0
    private var minLng = 180.0
    private var maxLat = -90.0
    private var maxLng = -180.0

    /**
     * Holds the polygon stream, so onDestroy can stop its main-thread drawing along with the
     * fragment.
     */
    private var subscriptions = CompositeSubscription()
    /**
     * Holds showDeliveryFees' work while the map isn't ready yet; a second call before onMapReady
     * replaces the first.
     */
    private var pendingAction: (() -> Unit)? = null
    private var hideStoreLocation = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // arguments must be set, or the !! throws; a missing flag means the store marker is drawn.
        hideStoreLocation = arguments!!.getBoolean("hide_store_location", false)
        return inflater.inflate(R.layout.fragment_delivery_fees_map, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return DeliveryFeesMapPresenter()
    }

    @SuppressLint("CommitTransaction")
    override fun setupViews() {
        mToolbar!!.title = getString(R.string.delivery_areas)
        (activity as AppCompatActivity).setSupportActionBar(mToolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolbar!!.setNavigationOnClickListener{ activity!!.onBackPressed() }

        MapHelper.attachMapCallback(childFragmentManager, this)
    }

    override fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setContentDescription(getString(R.string.map_with_delivery_fees_description))

        // The my-location layer needs fine location permission, so it is enabled only when that is
        // granted.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map!!.isMyLocationEnabled = true
        }
        // Runs work queued before the map was ready, then clears it so it runs only once.
        pendingAction?.let {
            it()
            pendingAction = null
        }
    }

    /**
     * Colors the toolbar and status bar with the store's primaryColor, then draws the areas; an
     * empty list only shows a message.
     */
    fun showDeliveryFees(store: BasicStore, deliveryFees: List<DeliveryFee>) {
        // predicate in charge to run the action in case of map is not ready yet.
        val predicate = {
            mToolbar!!.setBackgroundColor(ColorUtil.parseColor(store.primaryColor))
            StatusBarColor.setColor(activity, ColorUtil.parseColor(store.primaryColor), true)

            if (deliveryFees.isEmpty()) {
                showMessage(getString(R.string.no_delivery_fees))
            } else {
                if (!hideStoreLocation) {
                    // The store position comes from the first fee only, and the !! below throws if
                    // either coordinate is null.
                    val lat = deliveryFees[0].storeLatitude
                    val lng = deliveryFees[0].storeLongitude
                    map!!.addMarker(MarkerOptions().position(LatLng(lat!!, lng!!)).title(store.name))
                }

                // Order matters here. Circles extend the bounds synchronously before the polygon
                // stream starts, and only that stream's completion calls zoomToBounds, so the zoom
                // covers both shapes.
                drawCircles(deliveryFees)
                drawPolygons(deliveryFees)
            }
        }
        when {
            map != null -> predicate()
            else -> pendingAction = predicate
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores only the layer that onPause turned off, and only while permission is still
        // granted.
        if (locationPaused && map != null
                && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map!!.isMyLocationEnabled = true
            locationPaused = false
        }
    }

    override fun onPause() {
        if (map != null
                && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map!!.isMyLocationEnabled = false
            locationPaused = true
        }
        super.onPause()
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    private fun drawCircles(deliveryFees: List<DeliveryFee>) {
        // Entries whose type isn't exactly "CIRCLE", or that lack radius, latitude or longitude,
        // are skipped.
        deliveryFees.filter { "CIRCLE" == it.type }.forEach {
            val radius = it.radius
            val lat = it.latitude
            val lng = it.longitude
            if (radius != null && lat != null && lng != null) {
                // Pads the bounds by 0.000011 degrees per unit of radius on each side. For radius
                // 1000 at -23.5, -47.4, the box runs from -23.511, -47.411 to -23.489, -47.389.
                extendBounds(lat - 0.000011 * radius, lng - 0.000011 * radius)
                extendBounds(lat + 0.000011 * radius, lng + 0.000011 * radius)

                val circleBuilder = CircleOptions()
                        .center(LatLng(lat, lng)) // Center
                        .radius(radius) // In meters

                map!!.addCircle(circleBuilder
                        .strokeWidth(resources.getDimension(R.dimen.delivery_fee_border_width))
                        .strokeColor(ContextCompat.getColor(requireContext(), R.color.delivery_fee_stroke_color))
                        .fillColor(ContextCompat.getColor(requireContext(), R.color.delivery_fee_fill_color)))
            }
        }
    }

    private fun drawPolygons(deliveryFees: List<DeliveryFee>) {
        // Pattern.quote makes "|" a literal; unquoted it is regex alternation and would match the
        // empty string.
        val pipeDelimiter = Pattern.quote("|")
        val pipe = pipeDelimiter.toRegex()
        val commaDelimiter = Pattern.quote(",")
        val comma = commaDelimiter.toRegex()

        // Each POLYGON entry's valorPoligono is split on "|" into points, and each point on ","
        // into longitude then latitude. For example, "-47.45,-23.50|-47.44,-23.51" gives
        // LatLng(-23.50, -47.45) and LatLng(-23.51, -47.44). Empty strings and pieces without a
        // comma are dropped. Parsing runs on the io scheduler and drawing on the main thread.
        subscriptions.add(Observable.from(deliveryFees)
                .filter { it.type == "POLYGON" }
                .map { it.valorPoligono }
                .filter { it.isNotEmpty() }
                .map { polygon ->
                    polygon.split(pipe)
                            .filter { it.contains(comma) }
                            .map {
                                val coordinates = it.split(comma)
                                val latitude = coordinates[1].toDouble()
                                val longitude = coordinates[0].toDouble()
                                extendBounds(latitude, longitude)
                                LatLng(latitude, longitude)
                            }
                }
                .subscribeOn(DefaultSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { drawPolygon(it) }
                .doOnCompleted { zoomToBounds() }
                .subscribe(object : Subscriber<Unit>() {
                    override fun onCompleted() {}
                    // A parse error, such as a coordinate that isn't a number, ends the stream
                    // here silently, so later polygons and the zoom are skipped.
                    override fun onError(e: Throwable) {}
                    override fun onNext(t: Unit) {}
                }))
    }

    private fun drawPolygon(polygon: List<LatLng>) {
        map!!.addPolygon(
                PolygonOptions()
                        .addAll(polygon)
                        .strokeWidth(resources.getDimension(R.dimen.delivery_fee_border_width))
                        .strokeColor(ContextCompat.getColor(requireContext(), R.color.delivery_fee_stroke_color))
                        .fillColor(ContextCompat.getColor(requireContext(), R.color.delivery_fee_fill_color))
        )
    }

    /** Extends the bounds of the map to include the given point, as needed
     * to fit all the delivery fees in the same viewport.
     */
    private fun extendBounds(latitude: Double, longitude: Double) {
        if (latitude < minLat) minLat = latitude
        if (latitude > maxLat) maxLat = latitude
        if (longitude < minLng) minLng = longitude
        if (longitude > maxLng) maxLng = longitude
    }

    private fun zoomToBounds() {
        try {
            // With no points added, min latitude is still above max; LatLngBounds rejects that
            // with IllegalArgumentException, which is only logged, leaving the camera where it
            // was.
            val bounds = LatLngBounds(LatLng(minLat, minLng), LatLng(maxLat, maxLng))
            map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
        } catch (e: IllegalArgumentException) {
            Timber.d(e, e.message)
        }
    }

}
