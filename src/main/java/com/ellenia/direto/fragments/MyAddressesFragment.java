/*
 * Shows the signed-in user's saved addresses in a list, or a login prompt, and returns the address
 * the user taps to the hosting activity as its result. setupViews redraws the screen from the step
 * and loading flag that icepick saves, and rebuilds the list from the response the presenter
 * already holds, so a recreated fragment shows the same screen without reloading. A login through
 * the button (request code 3), or a local "broadcast_login" broadcast received between onStart and
 * onStop, hides the prompt and asks the presenter to load addresses. Loading appears as a row
 * inside the adapter's item list, not as a separate view.
 */
package com.ellenia.direto.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.MyAddressAdapter;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.base.IntentsFactory;
import com.ellenia.direto.interfaces.AddressInterface;
import com.ellenia.direto.interfaces.AddressParentInterface;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.presenters.MyAddressesPresenter;

import icepick.State;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.BlockingObservable;

public class MyAddressesFragment extends BaseFragment implements AddressInterface {

	/**
	 * Which screen is showing; setupViews restores it after recreation.
	 */
	protected enum CURRENT_STEP {
		NOT_LOGGED,
		ADDRESSES_LIST
	}

	/**
	 * Starts as NOT_LOGGED, so a new fragment shows the login prompt until showAddresses runs.
	 */
	@State
	protected CURRENT_STEP mStep = CURRENT_STEP.NOT_LOGGED;

	@BindView(R.id.my_addresses_container)
	View mContainer;

	@BindView(R.id.my_addresses_recyclerView)
	RecyclerView mRecyclerView;

	@BindView(R.id.my_addresses_empty_view)
	View mEmptyView;

	@BindView(R.id.not_logged_container)
	View mNotLoggedContainer;

	@BindView(R.id.empty_view_text)
	TextView mEmptyViewText;

	/**
	 * Saved so that setupViews can put the loading row back into the new adapter after recreation.
	 */
	@State
	protected boolean mIsLoadingVisible = false;

	private WeakReference<AddressParentInterface> parentRef;

	/**
	 * Created in setupViews; showLoading, hideLoading and showAddresses edit its items list
	 * directly and then send the matching notify call, so each edit and its notify must stay
	 * paired.
	 */
	private MyAddressAdapter adapter;

	private BroadcastReceiver receiver;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_addresses, container, false);
	}

	@Override
	protected final BasePresenter createPresenter() {
		return new MyAddressesPresenter();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Reloads the list when a login happens elsewhere in the app
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_login");
		// The receiver is kept in a field so that onStop() can unregister this same instance.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("broadcast_login".equals(intent.getAction())) {
					hideNotLogged();
					((MyAddressesPresenter) getPresenter()).loadAddresses();
				}
			}
		};
		// Goes through the activity's local broadcast manager, so only broadcasts sent inside this
		// app's process reach the receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	@Override
	public final void onStop() {
		// The field is null until onStart() has run, so unregistering is skipped in that case.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		}
		super.onStop();
	}

	@Override
	protected final void setupViews() {
		adapter = new MyAddressAdapter(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(adapter);

		// Hidden first; the default branch below shows the prompt again for any step other than
		// ADDRESSES_LIST.
		hideNotLogged();

		if (mIsLoadingVisible) {
			showLoading();
		}
		else {
			hideLoading();
		}

		switch (mStep) {
			case ADDRESSES_LIST: {
				List<Address> addresses;
				MyAddressesPresenter presenter = (MyAddressesPresenter) getPresenter();
				// A missing response, data or address list at any level falls back to an empty
				// list, which showAddresses turns into the empty-state message.
				if (presenter.addressesResponse == null || presenter.addressesResponse.getData() == null || presenter.addressesResponse.getData().getAddresses() == null) {
					addresses = new ArrayList<>();
				}
				else {
					addresses = presenter.addressesResponse.getData().getAddresses();
				}
				showAddresses(addresses);
				break;
			}
			default: {
				showNotLogged();
				break;
			}
		}
	}

	@Override
	public final void showLoading() {
		mIsLoadingVisible = true;
		// This guard keeps at most one loading row in the list when showLoading is called
		// repeatedly.
		if (adapter.items.contains(adapter.loadingItem)) return;
		adapter.items.add(adapter.loadingItem);
		adapter.notifyItemInserted(adapter.items.indexOf(adapter.loadingItem));
	}

	@Override
	public final void hideLoading() {
		mIsLoadingVisible = false;
		// The index is read before removal because notifyItemRemoved needs the old position; -1
		// means there was no loading row, and then nothing is notified.
		int index = adapter.items.indexOf(adapter.loadingItem);
		adapter.items.remove(adapter.loadingItem);
		if (index >= 0) adapter.notifyItemRemoved(index);
	}

	@OnClick(R.id.login_button)
	public void onClickLogIn() {
		// Request code 3 is the one onActivityResult checks for.
		startActivityForResult(IntentsFactory.createLoginIntent(getActivity()), 3);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for code 3 reloads; a cancelled login leaves the prompt on
		// screen.
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			hideNotLogged();
			((MyAddressesPresenter) getPresenter()).loadAddresses();
		}
	}

	@Override
	public final void showSnackbar(String message) {
		Snackbar.make(mContainer, message, Snackbar.LENGTH_LONG).show();
	}

	public final void showAddresses(List<Address> addresses) {
		mStep = CURRENT_STEP.ADDRESSES_LIST;
		// The old size is read before clear so that every previous row, including any loading row,
		// is reported as removed.
		int size = adapter.items.size();
		adapter.items.clear();
		adapter.notifyItemRangeRemoved(0, size);
		// With no addresses the adapter stays empty and the empty view carries the message.
		if (addresses.isEmpty()) {
			mEmptyViewText.setText(getResources().getString(R.string.no_registered_addresses));
			mEmptyView.setVisibility(View.VISIBLE);
		}
		else {
			mEmptyView.setVisibility(View.GONE);
			// Header row first, then the rows built from the addresses
			adapter.items.add(adapter.headerItem);
			// The blocking call waits for the flatMap to finish and collects its rows into one
			// list; firstOrDefault gives an empty list if no list is emitted.
			adapter.items.addAll(BlockingObservable.from(Observable.from(addresses)
					.flatMap(MyAddressAdapter::toMyAddressObservable).toList()).firstOrDefault(new ArrayList<>()));
			// The count adds one for the header row; for 2 addresses this reports 3 rows inserted
			// from position 0.
			adapter.notifyItemRangeInserted(0, addresses.size() + 1);
		}
	}

	public final void showNotLogged() {
		// Only the step and the prompt change; the list and the empty view are left as they are.
		mStep = CURRENT_STEP.NOT_LOGGED;
		mNotLoggedContainer.setVisibility(View.VISIBLE);
	}

	public final void hideNotLogged() {
		mNotLoggedContainer.setVisibility(View.GONE);
	}

	@Override
	public final void setParent(AddressParentInterface parent) {
		// Held weakly, so this fragment does not keep the parent from being garbage-collected.
		parentRef = new WeakReference<>(parent);
	}

	/**
	 * Hands the chosen saved address to the calling activity under "resultAddress" and closes it.
	 */
	@Override
	public final void onAddressSelected(Address address) {
		Intent addressIntent = new Intent();
		addressIntent.putExtra("resultAddress", address);
		getActivity().setResult(Activity.RESULT_OK, addressIntent);
		getActivity().finish();
	}
}
