/*
 * Loads the logged-in user's delivery addresses for the currently selected store and hands them to
 * the attached addresses fragment. Creation reads the stored store id and observes that store;
 * each store emission records its encoded name and triggers the address request, so the request is
 * built only after the store is known. The webservice call runs through a single subscription held
 * for the presenter's lifetime, and its response is cached so later loads redraw without a new
 * request. The subscription is released in onDestroy.
 */
package com.ellenia.direto.presenters;

import android.os.Bundle;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DefaultSchedulers;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.fragments.MyAddressesFragment;
import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.model.wrapper.AddressesResponse;
import com.ellenia.direto.repositories.AddressRepository;
import com.ellenia.direto.repositories.StoreRepository;
import com.ellenia.direto.repositories.UserRepository;
import com.ellenia.direto.utils.CachedLiveData;
import com.ellenia.direto.utils.LoginUtil;
import com.ellenia.direto.utils.Utils;

import icepick.State;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class MyAddressesPresenter extends SimplePresenter<MyAddressesFragment> {

    private CachedLiveData<Store> storeLiveData;
    /**
     * Filled from the observed store and sent as the store parameter of the address request.
     */
    @State String mStoreEncodedName;
    @State public Long mStoreId;

    /**
     * An empty or null value makes the request pass "checkout"; any other value sends an empty
     * string instead.
     */
    public String ignoreDeliveryArea;

    /**
     * Non-null once a request has been started, which keeps any later load from issuing a second
     * call.
     */
    private Subscription subscription;
    public AddressesResponse addressesResponse;
    public AddressRepository addressRepository;

    @Inject
    StoreRepository storeRepository ;
    UserRepository userRepository;


    @Override
    public final void onCreate(Bundle state){
        // Fills the repository fields through the application component
        DeliveryApplication.getInstance().appComponent.inject(this);

        super.onCreate(state);

        // Falls back to 0 when no store has been chosen yet.
        mStoreId = AppPreferences.getInstance().getLong("store_id", Long.valueOf(0L));

        storeLiveData = new CachedLiveData<>(storeRepository.getStore(mStoreId.longValue()));

        // Runs loadAddresses on every store emission, not only the first, but the subscription
        // check inside limits it to one request.
        storeLiveData.observe(this, store -> {
            mStoreEncodedName = store.encodedName;
            loadAddresses();
        });
    }
    @Override
    public final void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        // Defaults to "" so a state without the key behaves as the "checkout" case.
        ignoreDeliveryArea = state.getString("ignore_delivery_area", "");

    }



    /**
     * Users who are not logged in only get the not-logged view and no request is made.
     */
    public final void loadAddresses() {
        if(!LoginUtil.isLoggedIn()){
            runOnView(() -> view.showNotLogged());
            return;
        }

        runOnView(() -> {
            view.hideNotLogged();
            view.showLoading();
        });

        if(subscription == null) {
            runOnView(() -> view.showLoading());

            Webservices webservices = DeliveryApplication.getInstance().getWebservices();
            Observable observable = webservices
                    .viableAddresses(AppPreferences.getInstance().getBrand(context), mStoreEncodedName,
                            Utils.isNullOrEmpty(ignoreDeliveryArea) ? "checkout" : "", UserRepository.getUserToken())
                    .compose(DefaultSchedulers.applySchedulers());

            subscription = observable
                    .subscribe(new Subscriber<AddressesResponse>() {

                        @Override
                        public final void onNext(AddressesResponse response) {
                            addressesResponse = response;
                            showAddresses(response);
                        }

                        // Besides the generic error, hides the spinner here because onCompleted
                        // does not run after an error.
                        @Override
                        public final void onError(Throwable e) {
                            runOnView(() -> view.showError(context.getString(R.string.generic_error)));
                            runOnView(() -> view.hideLoading());
                        }

                        @Override
                        public final void onCompleted() {
                            runOnView(() -> view.hideLoading());
                        }

                    });
        } else if(addressesResponse != null) {
            // Redraws from the cached response. While the first request is still pending this
            // stays null and nothing is redrawn.
            showAddresses(addressesResponse);
        }
    }




    @Override
    public final void onDestroy() {
        if(subscription != null) {
            // Unsubscribing stops callbacks that would otherwise reach a destroyed view.
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    private void showAddresses(final AddressesResponse response) {
        runOnView(() -> {
            view.hideLoading();
            // A response without data shows as an empty list rather than failing on the null.
            view.showAddresses(response.getData() == null ? new ArrayList<>() : response.getData().getAddresses());

        });
    }
}
