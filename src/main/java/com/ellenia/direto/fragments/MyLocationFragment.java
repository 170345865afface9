/*
 * Finds addresses near the device and lets the user pick one. The screen moves from a no-location
 * prompt, to a list of nearby addresses, to a second step hosted as a child fragment. The current
 * step is stored in MyLocationPresenter and accessed through getStep and setStep. Icepick saves
 * the loading flag, the chosen address and a one-time retry flag, and setupViews rebuilds the
 * screen from these after recreation. resolveLocationSettings starts the system dialog for turning
 * location on; a result under request code 4 either requests a location or returns to the prompt
 * and disconnects.
 */
package com.ellenia.direto.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.NearbyAddressAdapter;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.interfaces.AddressInterface;
import com.ellenia.direto.interfaces.AddressParentInterface;
import com.ellenia.direto.interfaces.AddressSecondStepParent;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.presenters.MyLocationPresenter;
import com.google.android.gms.common.api.Status;

import icepick.State;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

public class MyLocationFragment extends BaseFragment implements AddressInterface, AddressSecondStepParent {
	@State
	protected boolean mIsLoadingVisible = false;

	@State
	protected Address mAddress;

	/**
	 * Makes showAddressNotFound call the parent's onRetry at most once for as long as this saved
	 * state lives.
	 */
	@State
	protected Boolean mWentToNextTab = false;

	@BindView(R.id.my_location_container)
	View mContainer;

	@BindView(R.id.no_gps_container)
	View mNoGPSContainer;

	@BindView(R.id.loading)
	View mLoading;

	@BindView(R.id.my_location_recyclerView)
	public RecyclerView mRecyclerView;

	private WeakReference<AddressParentInterface> parentRef;
	private NearbyAddressAdapter adapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_location, container, false);
	}

	@Override
	protected final BasePresenter createPresenter() {
		return new MyLocationPresenter();
	}

	@Override
	protected final void setupViews() {
		// Read before the switch, but only the default branch uses it, when no list or second step
		// is being restored.
		int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

		if (mIsLoadingVisible) {
			showLoading();
		}
		else {
			hideLoading();
		}

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new NearbyAddressAdapter(this);
		mRecyclerView.setAdapter(adapter);

		// LOCATION_LIST and SECOND are rebuilt from presenter data and mAddress without asking for
		// a new location.
		switch (getStep()) {
			case LOCATION_LIST:
				List<Address> addresses = ((MyLocationPresenter) getPresenter()).getAddresses();
				showLocationList(addresses);
				break;
			case SECOND:
				showSecondStep(mAddress);
				break;
			default:
				// With permission, onLocationPermissionGranted connects the presenter; without it,
				// the no-GPS prompt offers the enable button.
				if (permission == PackageManager.PERMISSION_GRANTED) {
					onLocationPermissionGranted();
				}
				else {
					showNoGps();
				}
				break;
		}
	}

	@OnClick(R.id.enable_gps)
	protected void onEnableGPS() {
		((MyLocationPresenter) getPresenter()).requestLocationPermission();
	}

	public final void onLocationPermissionGranted() {
		mNoGPSContainer.setVisibility(View.GONE);
		// Connects only while the step is neither LOCATION_LIST nor SECOND, so a result already on
		// screen is not searched for again.
		if (getStep() != MyLocationPresenter.CURRENT_STEP.LOCATION_LIST
				&& getStep() != MyLocationPresenter.CURRENT_STEP.SECOND) {
			((MyLocationPresenter) getPresenter()).connect();
		}
	}

	@Override
	public final void showLoading() {
		mIsLoadingVisible = true;
		mLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public final void hideLoading() {
		mIsLoadingVisible = false;
		mLoading.setVisibility(View.GONE);
	}

	@Override
	public final void showSnackbar(String message) {
		Snackbar.make(mContainer, message, Snackbar.LENGTH_LONG).show();
	}

	public final void showNoGps() {
		// Resets to NO_GPS and clears every other state: any second-step child fragment, the list
		// and the loading view.
		setStep(MyLocationPresenter.CURRENT_STEP.NO_GPS);
		mNoGPSContainer.setVisibility(View.VISIBLE);
		hideSecondStep();
		mRecyclerView.setVisibility(View.GONE);
		hideLoading();
	}

	public final void hideNoLocation() {
		mNoGPSContainer.setVisibility(View.GONE);
	}

	/**
	 * Shows the system's offer to turn the location on; the answer comes back to onActivityResult
	 * under the request code.
	 */
	public final void resolveLocationSettings(Status status, int requestCode) {
		try {
			// Starting the intent from the fragment sends the result to this fragment's
			// onActivityResult; if it cannot be sent, the prompt is shown instead.
			startIntentSenderForResult(status.getResolution().getIntentSender(), requestCode, null, 0, 0, 0, null);
		} catch (IntentSender.SendIntentException e) {
			Timber.e(e, "Could not ask to turn the location on");
			showNoGps();
		}
	}

	public final void showLocationList(List<Address> addresses) {
		setStep(MyLocationPresenter.CURRENT_STEP.LOCATION_LIST);
		mNoGPSContainer.setVisibility(View.GONE);
		hideSecondStep();
		mRecyclerView.setVisibility(View.VISIBLE);
		// The adapter takes the presenter's addresses as given; this method does not filter or
		// copy them.
		adapter.setAddresses(addresses);
	}

	public final void showSecondStep(Address address) {
		setStep(MyLocationPresenter.CURRENT_STEP.SECOND);
		mAddress = address;
		mNoGPSContainer.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
		// The child is added only when the container is empty, so a child that the fragment
		// manager restored after recreation is kept rather than added twice.
		if (getChildFragmentManager().findFragmentById(R.id.second_step_container) == null) {
			// new Bundle(getArguments()) copies this fragment's arguments into a separate bundle
			// for the child.
			Fragment fragment = AddressSecondStepFragment.Companion.newInstance(getActivity(), mAddress, false, new Bundle(getArguments()));
			// commitNow applies the add at once, so a later findFragmentById or hideSecondStep
			// sees the child straight away.
			getChildFragmentManager().beginTransaction().add(R.id.second_step_container, fragment).commitNow();
		}
	}

	public final void hideSecondStep() {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.second_step_container);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
		}
	}

	@Override
	public final void backToLocationList() {
		// Refills the list from the addresses the presenter still holds, then removes the child
		// fragment.
		setStep(MyLocationPresenter.CURRENT_STEP.LOCATION_LIST);
		mNoGPSContainer.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
		List<Address> addresses = ((MyLocationPresenter) getPresenter()).getAddresses();
		adapter.setAddresses(addresses);
		hideSecondStep();
	}

	private void setStep(MyLocationPresenter.CURRENT_STEP step) {
		((MyLocationPresenter) getPresenter()).setStep(step);
	}

	private MyLocationPresenter.CURRENT_STEP getStep() {
		return ((MyLocationPresenter) getPresenter()).getStep();
	}

	@Override
	public final void onAddressSelected(Address address) {
		Intent addressIntent = new Intent();
		addressIntent.putExtra("resultAddress", address);
		getActivity().setResult(Activity.RESULT_OK, addressIntent);
		getActivity().finish();
	}

	/**
	 * Falls back to the no-GPS prompt and, only the first time, asks the parent to retry; if no
	 * parent was set or it has been collected, nothing more happens.
	 */
	public final void showAddressNotFound() {
		showNoGps();
		Toast.makeText(getActivity(), R.string.no_address_found, Toast.LENGTH_LONG).show();
		if (!mWentToNextTab) {
			mWentToNextTab = true;
			AddressParentInterface parent = parentRef != null ? parentRef.get() : null;
			if (parent != null) {
				parent.onRetry();
			}
		}
	}

	@Override
	public final void setParent(AddressParentInterface parent) {
		parentRef = new WeakReference<>(parent);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4 is handled here; every other code is left to the base class.
		if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				showLoading();
				((MyLocationPresenter) getPresenter()).requestLocation();
			}
			else {
				// A declined settings request also disconnects the presenter, so the next attempt
				// has to connect again through onLocationPermissionGranted.
				showNoGps();
				((MyLocationPresenter) getPresenter()).disconnect();
			}
		}
	}
}
