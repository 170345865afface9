/*
 * Loads delivery fees for the saved store and hands them, with the store, to the map fragment.
 * onCreate watches the store from the repository, and each store it delivers calls
 * loadDeliveryFees. That method starts a fees request unless one is still running. Fees, an
 * empty-data error or a retryable failure then reach the view through runOnView.
 */
package com.ellenia.direto.presenters;

import android.os.Bundle;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DefaultSchedulers;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.fragments.DeliveryFeesMapFragment;
import com.ellenia.direto.model.entity.BasicStore;
import com.ellenia.direto.model.wrapper.DeliveryFeesResponse;
import com.ellenia.direto.repositories.StoreRepository;


import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class DeliveryFeesMapPresenter extends SimplePresenter<DeliveryFeesMapFragment> {

  private Subscription subscription;

  @Inject
  StoreRepository storeRepository;

  @Override
  public final void onCreate(Bundle savedInstance) {
    // Injection comes first so storeRepository is set before it is read below.
    DeliveryApplication.getInstance().appComponent.inject(this);

    super.onCreate(savedInstance);

    // With no saved id, 0 is used.
    Long storeId = AppPreferences.getInstance().getLong("store_id", 0L);

    storeRepository.getStore(storeId).observe(this, this::loadDeliveryFees);
  }

  private void loadDeliveryFees(BasicStore store) {
    // A store delivered while a request is in flight is dropped. A finished or failed request
    // leaves the subscription unsubscribed, so the next call or the retry can start a new one.
    if (subscription == null || subscription.isUnsubscribed()) {
      Webservices webservices = DeliveryApplication.getInstance().getWebservices();
      String brand = AppPreferences.getInstance().getBrand(context);
      // The request takes brand and store from preferences; the store argument only travels to the
      // view.
      Observable<DeliveryFeesResponse> observable = webservices.deliveryFees(
          brand, AppPreferences.getInstance().getStore(context)
      ).compose(DefaultSchedulers.applySchedulers());

      subscription = observable.subscribe(new Subscriber<DeliveryFeesResponse>() {
            @Override
            public final void onNext(DeliveryFeesResponse deliveryFeesResponse) {
              if (deliveryFeesResponse.getData() == null) {
                runOnView(() -> view.showMessage(context.getString(R.string.generic_error)));
                return;
              }

              runOnView(() -> {
                // Run now if the map is ready, otherwise keep it for later
                view.showDeliveryFees(store, deliveryFeesResponse.getData().getFees());
              });
            }

            @Override
            public final void onError(Throwable e) {
              runOnView(() -> view.showError(e, () -> DeliveryFeesMapPresenter.this.loadDeliveryFees(store)));
            }

            @Override
            public final void onCompleted() {}
          });
    }
  }
}
