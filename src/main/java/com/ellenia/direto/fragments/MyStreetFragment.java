/*
 * Lets the user type a street, search for it, pick one of the returned predictions and complete
 * the address in a second step hosted as a child fragment, then returns that address to the
 * activity. The screen moves through FIRST, LOCATION_LIST and SECOND. The step, the loading flag,
 * the accent color and the chosen address are saved by icepick. setupViews redraws the matching
 * step from these fields and from the predictions and query the presenter keeps. The change-street
 * button goes back to the first step, and backToLocationList goes back to the prediction list.
 */
package com.ellenia.direto.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.AutoCompleteAdapter;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.interfaces.AddressInterface;
import com.ellenia.direto.interfaces.AddressParentInterface;
import com.ellenia.direto.interfaces.AddressSecondStepParent;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.model.wrapper.AutoCompletePrediction;
import com.ellenia.direto.presenters.MyStreetPresenter;
import com.ellenia.direto.utils.ColorUtil;
import com.ellenia.direto.utils.OtherStoreRedirectDialog;

import icepick.State;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyStreetFragment extends BaseFragment implements AddressInterface, AddressSecondStepParent {
	/**
	 * Which screen is showing; setupViews restores it after recreation.
	 */
	protected enum CURRENT_STEP {
		FIRST,
		LOCATION_LIST,
		SECOND
	}

	@State
	protected CURRENT_STEP mStep = CURRENT_STEP.FIRST;

	@BindView(R.id.address_wrapper)
	TextInputLayout mAddressWrapper;

	@BindView(R.id.address)
	EditText mAddressView;

	@BindView(R.id.my_street_container)
	View mContainer;

	@BindView(R.id.loading)
	View mLoading;

	@State
	protected boolean mIsLoadingVisible;

	@BindView(R.id.first_step_container)
	View mFirstStepContainer;

	@BindView(R.id.address_list_container)
	View mAddressListContainer;

	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;

	@BindView(R.id.address_button)
	Button mAddressButton;

	@BindView(R.id.typed_street_first_step)
	TextView mTypedStreetView;

	@BindView(R.id.change_street_button_first_step)
	Button mChangeTypedStreet;

	/**
	 * Color text saved across recreation so setupViews can reapply it to the change-street button.
	 */
	@State
	protected String mColor;

	@State
	protected Address mAddress;

	@BindView(R.id.second_step_container)
	FrameLayout mSecondStepContainer;

	private AutoCompleteAdapter adapter;
	private WeakReference<AddressParentInterface> parentRef;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_street, container, false);
	}

	@Override
	protected final BasePresenter createPresenter() {
		return new MyStreetPresenter();
	}

	@Override
	protected final void setupViews() {
		// Default visibility is set first; the switch below then shows the saved step on top of
		// it.
		mFirstStepContainer.setVisibility(View.VISIBLE);
		mAddressListContainer.setVisibility(View.GONE);

		if (mIsLoadingVisible) {
			mLoading.setVisibility(View.VISIBLE);
		}
		else {
			mLoading.setVisibility(View.GONE);
		}

		adapter = new AutoCompleteAdapter(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(adapter);

		switch (mStep) {
			case SECOND:
				showSecondStep(mAddress);
				break;
			case LOCATION_LIST:
				showPredictions(((MyStreetPresenter) getPresenter()).getPredictionsOrEmpty(), ((MyStreetPresenter) getPresenter()).getSearchQueryOrEmpty());
				break;
			default:
				showFirstStep();
				break;
		}

		// The saved color is parsed and applied to the change-street button, with the white
		// resource passed as the default to colorOrDefault.
		int textColor = ColorUtil.colorOrDefault(ColorUtil.parseColor(mColor), ContextCompat.getColor(getContext(), R.color.white));
		mChangeTypedStreet.setTextColor(textColor);
	}

	@Override
	public final void showLoading() {
		mIsLoadingVisible = true;
		mLoading.setVisibility(View.VISIBLE);
		// The field and the search button are disabled while loading, so no second search can
		// start until hideLoading runs.
		mAddressView.setEnabled(false);
		mAddressButton.setEnabled(false);
	}

	@Override
	public final void hideLoading() {
		mIsLoadingVisible = false;
		mLoading.setVisibility(View.GONE);
		mAddressView.setEnabled(true);
		mAddressButton.setEnabled(true);
	}

	@Override
	public final void showSnackbar(String message) {
		Snackbar.make(mContainer, message, Snackbar.LENGTH_LONG).show();
	}

	public final void showAddressError(String message) {
		mAddressWrapper.setError(message);
	}

	public final void clearAddressError() {
		mAddressWrapper.setError("");
	}

	@OnClick(R.id.address_button)
	protected void onClickSearchAddress() {
		((MyStreetPresenter) getPresenter()).searchAddress(mAddressView.getText().toString());
	}

	public final void hideFirstStep() {
		mFirstStepContainer.setVisibility(View.GONE);
	}

	private void showFirstStep() {
		mStep = CURRENT_STEP.FIRST;
		mFirstStepContainer.setVisibility(View.VISIBLE);
	}

	public final void showPredictions(List<AutoCompletePrediction> predictions, String searchQuery) {
		mStep = CURRENT_STEP.LOCATION_LIST;
		mTypedStreetView.setText(searchQuery);
		// The old size is read before clear so every old row is reported removed; the new rows are
		// then reported inserted from position 0.
		int size = adapter.predictions.size();
		adapter.predictions.clear();
		adapter.notifyItemRangeRemoved(0, size);
		adapter.predictions.addAll(predictions);
		adapter.notifyItemRangeInserted(0, predictions.size());
		mFirstStepContainer.setVisibility(View.GONE);
		mAddressListContainer.setVisibility(View.VISIBLE);
	}

	public final void hideAddressList() {
		mAddressListContainer.setVisibility(View.GONE);
	}

	@OnClick(R.id.change_street_button_first_step)
	protected void onClickChangeTypedStreet() {
		// Clearing the list and any second-step child before showing the first step leaves only
		// the search form visible.
		hideAddressList();
		hideSecondStep();
		showFirstStep();
	}

	public final void showSecondStep(Address address) {
		mStep = CURRENT_STEP.SECOND;
		mAddress = address;
		mFirstStepContainer.setVisibility(View.GONE);
		// The child is added only when the container is empty, so a child restored after
		// recreation is kept rather than added twice.
		if (getChildFragmentManager().findFragmentById(R.id.second_step_container) == null) {
			Fragment fragment = AddressSecondStepFragment.Companion.newInstance(getActivity(), mAddress, false, new Bundle(getArguments()));
			getChildFragmentManager().beginTransaction().add(R.id.second_step_container, fragment).commitNow();
		}
	}

	private void hideSecondStep() {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.second_step_container);
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
		}
	}

	@Override
	public final void backToLocationList() {
		// The list is rebuilt from the presenter's stored predictions and query, so no new search
		// runs.
		hideFirstStep();
		hideSecondStep();
		showPredictions(((MyStreetPresenter) getPresenter()).getPredictionsOrEmpty(), ((MyStreetPresenter) getPresenter()).getSearchQueryOrEmpty());
	}

	public final void updateColor(String color) {
		mColor = color;
		int textColor = ColorUtil.colorOrDefault(ColorUtil.parseColor(mColor), ContextCompat.getColor(getContext(), R.color.white));

		// If no view is bound, the button is null and only mColor is stored; setupViews applies it
		// once views exist.
		if (mChangeTypedStreet != null) {
			mChangeTypedStreet.setTextColor(textColor);
		}
	}

	@Override
	public final void onAddressSelected(Address address) {
		Intent addressIntent = new Intent();
		addressIntent.putExtra("resultAddress", address);
		getActivity().setResult(Activity.RESULT_OK, addressIntent);
		getActivity().finish();
	}

	@Override
	public final void setParent(AddressParentInterface parent) {
		parentRef = new WeakReference<>(parent);
	}

	public final void showOtherStoreRedirect(String url) {
		new OtherStoreRedirectDialog(getActivity(), url).show();
	}
}
