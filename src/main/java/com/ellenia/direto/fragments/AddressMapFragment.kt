/*
 * Lets the user adjust an address by dragging a Google map under a fixed pin, then returns the
 * updated address to the calling activity. The address comes from the "address" argument unless
 * saved state already restored it. setupViews parses its coordinates, falling back to a fixed
 * point, stores them as the map centre and attaches the map callback. onMapReady centres the
 * camera there, and each camera move copies the camera target into the address. Finishing sets an
 * OK result carrying the address and closes the activity, after a confirmation dialog if the map
 * was never moved.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.presenters.AddressMapPresenter
import com.ellenia.direto.utils.MapHelper
import com.ellenia.direto.utils.TextHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

import icepick.State

import timber.log.Timber

class AddressMapFragment : BaseFragment(), OnMapReadyCallback {

    companion object

    private lateinit var mGoogleMap: GoogleMap

    /**
     * Address being edited, kept in saved state so a recreated fragment keeps the dragged
     * coordinates instead of re-reading the argument.
     */
    @JvmField
    @State
    var mAddress: Address? = null

    @JvmField
    @BindView(R.id.finish_button)
    var mFinishButton: Button? = null

    @JvmField
    @BindView(R.id.pin)
    var mPin: View? = null

    @JvmField
    @BindView(R.id.toolbar)
    var mToolbar: Toolbar? = null

    /**
     * Set by the first camera move; onFinishButtonClick uses it to decide whether to ask for
     * confirmation.
     */
    @JvmField
    @State
    var mUserHasMovedMap: Boolean = false

    /**
     * Camera target read by onMapReady, so it must be set before the map callback is attached.
     */
    @JvmField
    @State
    var mMapCenter: LatLng = LatLng(0.0, 0.0)

    /**
     * Button label saved by showLoading so hideLoading can restore it; calling hideLoading first
     * would put this field's initial value on the button.
     */
    @JvmField
    @State
    var mFinishButtonText: String = ""

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reads the argument only when state restoration has not supplied an address; the argument
        // bundle must then exist.
        if (mAddress == null) {
            mAddress = arguments!!.getParcelable("address")
        }
        return inflater.inflate(R.layout.fragment_address_map, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return AddressMapPresenter()
    }

    override fun setupViews() {
        (activity as AppCompatActivity).setSupportActionBar(mToolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolbar!!.setNavigationOnClickListener {
            requireActivity().finish()
        }
        // Fallback center used when the address's coordinates do not parse as
        // numbers.
        var latLng = LatLng(-23.550000, -46.633300)
        try {
            // The address's latitude and longitude; a null or
            // non-numeric result throws and keeps the fallback.
            val lat = TextHelper.firstNonEmpty(mAddress?.latitude).toDouble()
            val lng = TextHelper.firstNonEmpty(mAddress?.longitude).toDouble()
            latLng = LatLng(lat, lng)
        } catch (e: NumberFormatException) {
            Timber.e(e, "Using Sao Paulo coordinates")
        }

        mMapCenter = latLng
        // Attached only after mMapCenter is assigned, because onMapReady moves the camera to it.
        MapHelper.attachMapCallback(childFragmentManager, this)

    }

    override fun showLoading() {
        mFinishButtonText = mFinishButton!!.text.toString()
        mFinishButton!!.text = getString(R.string.loading)
        mFinishButton!!.isEnabled = false
    }

    override fun hideLoading() {
        mFinishButton!!.text = mFinishButtonText
        mFinishButton!!.isEnabled = true
    }

    override fun showMessage(text: String) {
        Toast.makeText(requireAppCompatActivity(), text, Toast.LENGTH_LONG).show()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.mGoogleMap = googleMap
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mMapCenter))
        val settings = mGoogleMap.uiSettings

        settings.isRotateGesturesEnabled = false

        // The pin grows by a quarter while the camera moves and returns to normal size when it
        // stops.
        mGoogleMap.setOnCameraMoveStartedListener() {
            mPin?.scaleX = 1.25f
            mPin?.scaleY = 1.25f
        }
        mGoogleMap.setOnCameraIdleListener() {
            mPin?.scaleX = 1f
            mPin?.scaleY = 1f
        }
        // The address follows the map center while the user drags the map
        mGoogleMap.setOnCameraMoveListener() {
            mUserHasMovedMap = true
            val latLng = mGoogleMap.cameraPosition.target
            // Coordinates are stored as strings on a copy of the address, which must already be
            // non-null; for example, a target of -23.5, -46.6 becomes "-23.5" and "-46.6".
            mAddress = mAddress!!.copy(latitude = latLng.latitude.toString(),
                    longitude = latLng.longitude.toString())
        }
    }

    @OnClick
    fun onFinishButtonClick() {
        // An untouched map still holds the original or fallback coordinates, so the user must
        // confirm before they are returned.
        if (!mUserHasMovedMap) {
            AlertDialog.Builder(requireAppCompatActivity())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.you_havent_touched_the_map)
                    .setPositiveButton(R.string.confirm_position_yes) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()

                        finishWithAddress()
                    }
                    .setNegativeButton(R.string.go_back) { dialog, which ->
                        // Do nothing ¯\_(ツ)_/¯
                    }
                    .setCancelable(true)
                    .create()
                    .show()
        } else {
            finishWithAddress()
        }
    }

    /**
     * Returns the address under the same "address" key the fragment reads its argument from.
     */
    private fun finishWithAddress() {
        val intent = Intent()
        intent.putExtra("address", mAddress)

        requireAppCompatActivity().setResult(Activity.RESULT_OK, intent)
        requireAppCompatActivity().finish()
    }
}
