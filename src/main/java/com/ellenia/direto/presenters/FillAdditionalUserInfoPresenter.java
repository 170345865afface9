/*
 * Drives the screen where a signed-in user completes email, phone, document and birthday. onCreate
 * tracks the saved store for its color and feeds the current user into userSubject. Each new user
 * id triggers a retrieveUser request that stores the access token and prefills the form.
 * submitUserInfo validates the four fields, waits once for the store and sends them with that
 * token. handleLoginResponse then saves the user and finishes the screen, or shows field or
 * general errors.
 */
package com.ellenia.direto.presenters;

import android.os.Bundle;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DefaultSchedulers;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.fragments.FillAdditionalUserInfoFragment;
import com.ellenia.direto.interfaces.presenters.SignInSecondStepPresenterInterface;
import com.ellenia.direto.model.Token;
import com.ellenia.direto.model.entity.BasicStore;
import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.model.entity.User;
import com.ellenia.direto.model.wrapper.LoginResponse;
import com.ellenia.direto.model.wrapper.SignUpResponse;
import com.ellenia.direto.repositories.StoreRepository;
import com.ellenia.direto.repositories.UserRepository;
import com.ellenia.direto.utils.CachedLiveData;
import com.ellenia.direto.utils.CachedLiveDataKt;
import com.ellenia.direto.utils.ColorUtil;
import com.ellenia.direto.utils.OnNextSubscriber;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.direto.utils.ValidationUtil;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class FillAdditionalUserInfoPresenter
    extends SimplePresenter<FillAdditionalUserInfoFragment>
    implements SignInSecondStepPresenterInterface {

  /**
   * Holds only the submit request; onDestroy unsubscribes it.
   */
  private Subscription subscription;

  @Inject
  StoreRepository storeRepository;

  @Inject
  UserRepository userRepository;

  @Inject
  User user;

  private BasicStore store;
  /**
   * Wraps the repository's store LiveData so submitUserInfo can wait on it with observeOnce.
   */
  private CachedLiveData<Store> storeLiveData;

  /**
   * Keeps the latest current user; values pushed here drive the retrieveUser request in onCreate.
   */
  BehaviorSubject<User> userSubject = BehaviorSubject.create();
  /**
   * Empty until a successful retrieveUser response sets it; submitUserInfo sends whatever value it
   * holds at that moment.
   */
  String accessToken = "";

  @Override
  public final void onCreate(Bundle savedInstance) {
    DeliveryApplication.getInstance().appComponent.inject(this);

    super.onCreate(savedInstance);

    Long storeId = AppPreferences.getInstance().getLong("store_id", 0L);

    storeLiveData = new CachedLiveData<>(storeRepository.getStore(storeId));

    storeLiveData.observe(this, store -> {
      this.store = store;
      // Also keeps the store in a field so the submit request can read store.id.
      runOnView(() -> view.applyColor(ColorUtil.parseColor(this.store.primaryColor)));
    });

    userRepository.getCurrentUser().observe(this, userInfo -> userSubject.onNext(userInfo));

    // Keyed on the id, so the same user delivered again with changed fields does not fetch again;
    // only a different id does.
    Observable<User> observable = userSubject.distinctUntilChanged(User::getId);
    observable.subscribe(new OnNextSubscriber<User>() {
          @Override
          public void onNext(User user) {
            Webservices webservices = DeliveryApplication.getInstance().getWebservices();
            String brand = AppPreferences.getInstance().getBrand(context);
            // The request is authorized with UserRepository.getUserToken(), not with the user just
            // emitted.
            Observable<LoginResponse> loginObservable = webservices.retrieveUser(
                brand,
                AppPreferences.getInstance().getStore(context),
                UserRepository.getUserToken()
            ).compose(DefaultSchedulers.applySchedulers());

            loginObservable.subscribe(new OnNextSubscriber<LoginResponse>() {
                  @Override
                  public void onNext(LoginResponse loginResponse) {
                    // Only a success status with both data and user counts. Any other response,
                    // including a null user, shows the generic error.
                    if (loginResponse.getStatus().equals("success") && loginResponse.getData() != null
                        && loginResponse.getData().getUser() != null) {
                      accessToken = loginResponse.getData().getToken().getAccessToken();
                      // The null third argument means no completion callback, unlike
                      // handleLoginResponse, which finishes the screen once the user is saved.
                      userRepository.saveUser(loginResponse.getData().getUser(),
                          loginResponse.getData().getToken().getAccessToken(), null);

                      runOnView(() -> view.fillFields(
                          loginResponse.getData().getUser().email,
                          loginResponse.getData().getUser().telephone,
                          loginResponse.getData().getUser().document,
                          loginResponse.getData().getUser().birthday
                      ));
                    } else {
                      runOnView(() -> view.showMessage(context.getString(R.string.generic_error)));
                    }
                  }

                  @Override
                  public void onError(Throwable e) {
                    runOnView(() -> view.showMessage(context.getString(R.string.generic_error)));
                  }
                }
            );
          }
        }
    );
  }

  @Override
  public final void onDestroy() {
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }

    super.onDestroy();
  }

  @Override
  public final void submitUserInfo(String email, String phoneNumber, String document, String dateOfBirth) {
    boolean validForm = true;

    // Each field is checked on its own, so every invalid field gets its message in one pass. Valid
    // fields have their error cleared with an empty string.
    if (!ValidationUtil.isValidEmail(email)) {
      runOnView(() -> view.setEmailError(context.getString(R.string.invalid_email)));
      validForm = false;
    } else {
      runOnView(() -> view.setEmailError(""));
    }

    if (!ValidationUtil.isValidTelephone(phoneNumber)) {
      runOnView(() -> view.setTelephoneError(context.getString(R.string.invalid_telephone)));
      validForm = false;
    } else {
      runOnView(() -> view.setTelephoneError(""));
    }

    if (!ValidationUtil.isValidDocument(document)) {
      runOnView(() -> view.setDocumentError(context.getString(R.string.invalid_document)));
      validForm = false;
    } else {
      runOnView(() -> view.setDocumentError(""));
    }

    if (!ValidationUtil.isValidBirthday(dateOfBirth)) {
      runOnView(() -> view.setBirthdayError(context.getString(R.string.invalid_birthday)));
      validForm = false;
    } else {
      runOnView(() -> view.setBirthdayError(""));
    }

    // Nothing is sent if any of the four checks failed.
    if (!validForm) return;

    Runnable runnable = () -> {
      Webservices webservices = DeliveryApplication.getInstance().getWebservices();
      // The body reads the store field and the injected user's id when it runs, not when it is
      // built.
      Observable<LoginResponse> observable = webservices.additionalUserInfo(
          AppPreferences.getInstance().getBrand(context),
          store.id,
          this.user.getId(),
          email,
          phoneNumber,
          document,
          dateOfBirth,
          accessToken
      ).compose(DefaultSchedulers.applySchedulers());

      subscription = observable.subscribe(new Subscriber<LoginResponse>() {
            @Override
            public void onNext(LoginResponse loginResponse) {
              handleLoginResponse(loginResponse);
            }

            @Override
            public void onCompleted() {
              runOnView(() -> view.hideLoading());
            }

            @Override
            public void onError(Throwable e) {
              runOnView(() -> view.hideLoading());
              runOnView(() -> view.showMessage(context.getString(R.string.generic_error)));
            }
          }
          );
    };

    // Waits for the store through its LiveData before sending, since the request needs store.id,
    // and sends once.
    CachedLiveDataKt.observeOnce(storeLiveData, this, nullableStore -> {
      runOnUi(runnable);
    });
  }

  /**
   * Passed to saveUser as its completion callback; closes the screen once the user is stored,
   * returning null where Kotlin expects Unit.
   */
  final Unit onUserSaved() {
    runOnView(() -> view.finishActivity());
    return null;
  }

  public final void handleLoginResponse(LoginResponse loginResponse) {
    runOnView(() -> view.hideLoading());
    // Any status other than fail or error counts as success, such as success or an unknown status,
    // and the returned user and token are saved.
    if (!loginResponse.getStatus().equals("fail") && !loginResponse.getStatus().equals("error")) {
      User userInfo = loginResponse.getData().getUser();
      Token token = loginResponse.getData().getToken();

      userRepository.saveUser(userInfo, token.getAccessToken(), this::onUserSaved);
      return;
    }

    // An error code takes priority over the message. The two duplicate codes mark the matching
    // field; any other code shows the generic error.
    if (loginResponse.getErrorCode() != null) {
      if (loginResponse.getErrorCode().equals(SignUpResponse.DUPLICATE_DOCUMENT)) {
        runOnView(() -> view.setDocumentError(context.getString(R.string.duplicate_document)));
      } else if (loginResponse.getErrorCode().equals(SignUpResponse.DUPLICATE_EMAIL)) {
        runOnView(() -> view.setEmailError(context.getString(R.string.duplicate_email)));
      } else {
        runOnView(() -> view.showMessage(context.getString(R.string.generic_error)));
      }
    } else if (!TextHelper.firstNonEmpty(loginResponse.getMessage()).isEmpty()) {
      runOnView(() -> view.showMessage(loginResponse.getMessage()));
    } else {
      runOnView(() -> view.showMessage(context.getString(R.string.generic_error)));
    }
  }

  /**
   * Runs the task at once on the calling thread, with no thread switch.
   */
  public final void runOnUi(Runnable runnable) {
    runnable.run();
  }
}
