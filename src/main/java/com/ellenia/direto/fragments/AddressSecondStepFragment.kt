/*
 * Second step of an address form: it shows an address, lets the user edit number and complement
 * (and, in the complete form, street and neighborhood), and hands the edited Address to
 * AddressSecondStepPresenter. newInstance puts the Address and a complete-form flag into the
 * fragment arguments. onCreateView reads them, and setupViews decides which fields are visible.
 * Confirming copies the field texts into a new Address and picks one of two presenter calls.
 * openMap starts a map activity whose OK result is confirmed again. Form enabling, messages and
 * going back are forwarded to the parent fragment.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.interfaces.AddressSecondStepParent
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.presenters.AddressSecondStepPresenter
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.NoOpsAddressSecondStepParent
import com.ellenia.direto.utils.TextHelper
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng

import icepick.State

import rx.Observable

import timber.log.Timber

class AddressSecondStepFragment : BaseFragment() {
    @BindView(R.id.street_wrapper) @JvmField var mStreetWrapper: TextInputLayout? = null
    @BindView(R.id.neighborhood_wrapper) @JvmField var mNeighborhoodWrapper: TextInputLayout? = null
    @BindView(R.id.complement_wrapper) @JvmField var mComplementWrapper: TextInputLayout? = null
    @BindView(R.id.number_wrapper) @JvmField var mNumberWrapper: TextInputLayout? = null
    @BindView(R.id.confirm_address) @JvmField var mConfirmAddressButton: Button? = null
    @BindView(R.id.change_zip_code) @JvmField var mChangeZipButton: Button? = null
    @BindView(R.id.second_nested_scroll) @JvmField var mNestedScrollView: NestedScrollView? = null
    @BindView(R.id.typed_zip_code) @JvmField var mTypedZipCodeView: TextView? = null
    @BindView(R.id.typed_street) @JvmField var mTypedStreetView: TextView? = null
    @BindView(R.id.typed_city) @JvmField var mTypedCityView: TextView? = null

    @BindView(R.id.street) @JvmField var mStreetView: TextView? = null
    @BindView(R.id.neighborhood) @JvmField var mNeighborhood: TextView? = null
    @BindView(R.id.number) @JvmField var mNumberView: EditText? = null
    @BindView(R.id.complement) @JvmField var mComplementView: EditText? = null

    /**
     * Working copy of the address; onCreateView only loads it from the arguments while it is null,
     * so a value already present (for example one Icepick restored, including edits from openMap)
     * is not replaced.
     */
    @JvmField @State var mAddress: Address? = null
    /**
     * Nothing in this file assigns mColor; setupViews passes it to ColorUtil.parseColor for the
     * change-zip button text.
     */
    @JvmField @State var mColor: String = ""
    @JvmField @State var mShowCompleteForm: Boolean = false

    /**
     * Looked up on every access. If the parent fragment does not implement
     * AddressSecondStepParent, it logs an error and returns a fresh NoOpsAddressSecondStepParent,
     * so callers never handle null.
     */
    val secondStepParent: AddressSecondStepParent
        get() {
            val fragment = parentFragment
            if (fragment is AddressSecondStepParent) {
                return fragment
            }
            Timber.e(Throwable(), "Not instance of AddressSecondStepParent")
            return NoOpsAddressSecondStepParent()
        }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (mAddress == null) {
            mAddress = arguments!!.getParcelable<Address>("address")
        }
        // Unlike mAddress, the flag is read from the arguments on every view creation, which
        // resets the value setupViews may have widened.
        mShowCompleteForm = arguments!!.getBoolean(SHOW_COMPLETE_FORM)
        return inflater.inflate(R.layout.fragment_address_second_step, container, false)
    }

    protected override fun createPresenter(): BasePresenter {
        return AddressSecondStepPresenter()
    }

    protected override fun setupViews() {
        mChangeZipButton!!.setTextColor(ColorUtil.parseColor(mColor))
        val address = mAddress

        // Without a known street the full form has to be filled in
        var showCompleteForm = mShowCompleteForm
        // An explicit true is kept without checking the street. Otherwise the form opens in full
        // when TextHelper.firstNonEmpty of the street is empty; for example, flag false with an
        // empty street becomes true.
        if (!showCompleteForm) {
            showCompleteForm = TextHelper.firstNonEmpty(address!!.street).isEmpty()
        }
        mShowCompleteForm = showCompleteForm

        // The header text comes from TextHelper.firstNonEmpty over zip code, street, neighborhood
        // and city, in that order.
        mTypedZipCodeView!!.setText(TextHelper.firstNonEmpty(address!!.zipCode, address.street,
                address.neighborhood, address.city))
        mTypedCityView!!.setText(address.city)
        mNeighborhood!!.setText(address.neighborhood)
        mStreetView!!.setText(address.street)
        mNumberView!!.setText(address.number)
        mComplementView!!.setText(address.complement)

        // Complete form: the street and neighborhood inputs show, the typed-street line shows the
        // city, and the city line is hidden. Otherwise the inputs are hidden and the two lines
        // show street and city.
        if (mShowCompleteForm) {
            mNeighborhoodWrapper!!.setVisibility(View.VISIBLE)
            mStreetWrapper!!.setVisibility(View.VISIBLE)
            mTypedStreetView!!.setVisibility(View.VISIBLE)
            mTypedStreetView!!.setText(address.city)
            mTypedCityView!!.setVisibility(View.GONE)

            warmUpGoogleMaps()
        } else {
            mNeighborhoodWrapper!!.setVisibility(View.GONE)
            mStreetWrapper!!.setVisibility(View.GONE)
            mTypedStreetView!!.setText(address.street)
            mTypedStreetView!!.setVisibility(View.VISIBLE)
            mTypedCityView!!.setText(address.city)
            mTypedCityView!!.setVisibility(View.VISIBLE)
        }
    }

    // Prepares Google Maps before the map screen is opened
    private fun warmUpGoogleMaps() {
        // MapsInitializer.initialize runs inside map under DefaultSchedulers' schedulers. The
        // empty subscribe() only triggers the work and discards the emitted value.
        Observable.just(true)
                .map {
                    MapsInitializer.initialize(DeliveryApplication.getInstance())
                    it
                }
                .compose(DefaultSchedulers.applySchedulers<Boolean>())
                .subscribe()
    }

    @OnClick(R.id.confirm_address)
    fun onClickConfirmAddress() {
        val address = mAddress!!
        // copy keeps zip code, city and coordinates and takes the other four fields from the
        // views. Hidden street and neighborhood inputs still hold the texts setupViews put there.
        mAddress = address.copy(
                neighborhood = mNeighborhood!!.getText().toString(),
                street = mStreetView!!.getText().toString(),
                number = mNumberView!!.getText().toString(),
                complement = mComplementView!!.getText().toString())

        val googlePlayServices = DeliveryApplication.getInstance().isPlayServicesAvailable()
        // Without Play Services, the complete form only logs a warning and falls through to the
        // plain confirmAddress call below.
        if (mShowCompleteForm && !googlePlayServices) {
            Timber.w(Throwable(), "Not showing Map screen because Google Play Services is not available")
        }
        // confirmAddressWithoutLatLng is used only when both the complete form is shown and Play
        // Services is available; every other combination calls confirmAddress.
        if (mShowCompleteForm && googlePlayServices) {
            (getPresenter() as AddressSecondStepPresenter).confirmAddressWithoutLatLng(mAddress!!)
        } else {
            (getPresenter() as AddressSecondStepPresenter).confirmAddress(mAddress!!)
        }
    }

    /**
     * Disables the parent's form before this fragment's inputs and button; enableForm mirrors the
     * same order.
     */
    public override fun disableForm() {
        secondStepParent.disableForm()
        mNumberView!!.setEnabled(false)
        mComplementView!!.setEnabled(false)
        mNeighborhood!!.setEnabled(false)
        mStreetView!!.setEnabled(false)
        mConfirmAddressButton!!.setEnabled(false)
    }

    public override fun enableForm() {
        secondStepParent.enableForm()
        mNumberView!!.setEnabled(true)
        mComplementView!!.setEnabled(true)
        mNeighborhood!!.setEnabled(true)
        mStreetView!!.setEnabled(true)
        mConfirmAddressButton!!.setEnabled(true)
    }

    public override fun showMessage(message: String) {
        secondStepParent.showMessage(message)
    }

    @OnClick(R.id.change_zip_code)
    fun onClickChangeZipCode() {
        secondStepParent.backToLocationList()
    }

    /**
     * A non-null latLng is stored as strings, e.g. LatLng(-23.5, -47.4) gives latitude "-23.5" and
     * longitude "-47.4"; null keeps the current coordinates. The result comes back to
     * onActivityResult under REQUEST_ADD_ADDRESS.
     */
    fun openMap(latLng: LatLng?) {
        if (latLng != null) {
            mAddress = mAddress!!.copy(
                    latitude = latLng.latitude.toString(),
                    longitude = latLng.longitude.toString()
                    )
        }
        startActivityForResult(IntentsFactory.createAddressMapIntent(activity, mAddress), REQUEST_ADD_ADDRESS)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_ADD_ADDRESS is handled. The returned "address" extra goes
        // straight to confirmAddress and is not stored in mAddress.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_ADDRESS) {
            val address = data!!.getParcelableExtra<Address>("address")
            (getPresenter() as AddressSecondStepPresenter).confirmAddress(address)
        }
    }

    companion object {
        private const val REQUEST_ADD_ADDRESS = 2
        private const val SHOW_COMPLETE_FORM = "showCompleteForm"

        /**
         * Writes the address and flag into the caller's bundle and uses that same bundle as the
         * arguments. The "address" and SHOW_COMPLETE_FORM keys must match those read in
         * onCreateView.
         */
        fun newInstance(context: Context, address: Address, showCompleteForm: Boolean,
                bundle: Bundle): Fragment {
            bundle.putParcelable("address", address)
            bundle.putBoolean(SHOW_COMPLETE_FORM, showCompleteForm)
            return Fragment.instantiate(context, AddressSecondStepFragment::class.java.getName(),
                    bundle)
        }
    }
}
