/*
 * Drives the second sign-in step: it validates the email, telephone, document and birthday that
 * the view submits, sends them with the restored user identifier to the second-step login service,
 * and maps the reply onto field errors, messages or closing the screen. The cached store is needed
 * both to tint the view in onCreate and to supply the store id for the request, so both go through
 * runWithStore, which stores it in the store field before running the action. onRestoreState must
 * have supplied the user for the identifier to be non-null when submitting. The live subscription
 * is kept so onDestroy can cancel a request still in flight.
 */
package com.ellenia.direto.presenters;

import android.os.Bundle;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DefaultSchedulers;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.fragments.SignUpSecondStepFragment;
import com.ellenia.direto.interfaces.presenters.SignInSecondStepPresenterInterface;
import com.ellenia.direto.model.Token;
import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.model.entity.User;
import com.ellenia.direto.model.wrapper.LoginResponse;
import com.ellenia.direto.model.wrapper.SignUpResponse;
import com.ellenia.direto.repositories.UserRepository;
import com.ellenia.direto.utils.CachedLiveData;
import com.ellenia.direto.utils.CachedLiveDataKt;
import com.ellenia.direto.utils.ColorUtil;
import com.ellenia.direto.utils.Utils;
import com.ellenia.direto.utils.ValidationUtil;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class SignInSecondStepPresenter extends SimplePresenter<SignUpSecondStepFragment> implements SignInSecondStepPresenterInterface {
    /**
     * Taken from the restored user and sent with the request; stays null if no user was restored.
     */
    private String userIdentifier;
    /**
     * The pending request, cancelled in onDestroy so no callback reaches a destroyed presenter.
     */
    private Subscription subscription;

    /**
     * Set by runWithStore before each action it runs, so code inside those actions can read it.
     */
    Store store;

    @Inject
    UserRepository userRepository;

    @Inject
    CachedLiveData<Store> cachedStore;

    @Override
    public final void onCreate(Bundle arguments) {
        // Injection must happen before super.onCreate so the cached store and repository are
        // set before anything in the base class can use them.
        DeliveryApplication.getInstance().appComponent.inject(this);
        super.onCreate(arguments);

        // Tinting waits for both the cached store and an attached view, whichever arrives last.
        runWithStore(() -> {
            whenViewAttached(() -> {
                view.applyColor(ColorUtil.parseColor(store.primaryColor));
            });
        });
    }

    @Override
    public final void onRestoreState(Bundle userInfo) {
        // The user comes from the "user" parcelable; without it nothing is filled and the
        // identifier is left unset.
        User user = userInfo.getParcelable("user");
        if (user != null) {
            userIdentifier = user.identifier;

            whenViewAttached(() -> view.fillFields(user.email, user.telephone, user.document,
                    user.birthday));
        }
    }

    @Override
    public final void onDestroy() {
        // Cleared after unsubscribing so a second onDestroy does nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onDestroy();
    }

    public final void handleLoginResponse(LoginResponse loginResponse) {
        // Any status other than "fail" or "error" counts as success.
        if (!loginResponse.getStatus().equals("fail") &&
            !loginResponse.getStatus().equals("error")) {

            final User user = loginResponse.getData().getUser();
            Token token = loginResponse.getData().getToken();

            // The activity closes only after the user and access token are saved, through the save
            // callback.
            userRepository.saveUser(user, token.getAccessToken(), () -> {
                notifyFinished();

            });
        }
        else {
            // An error code picks the message: a duplicate document or email marks that field, and
            // any other code shows the generic error.
            if (loginResponse.getErrorCode() != null) {
                if (loginResponse.getErrorCode().equals(SignUpResponse.DUPLICATE_DOCUMENT)) {
                    whenViewAttached(() -> {
                        view.setDocumentError(context.getString(R.string.duplicate_document));
                    });
                }
                else if (loginResponse.getErrorCode().equals(SignUpResponse.DUPLICATE_EMAIL)) {
                    whenViewAttached(() -> {
                        view.setEmailError(context.getString(R.string.duplicate_email));
                    });
                }
                else {
                    whenViewAttached(() -> {
                        view.showMessage(context.getString(R.string.generic_error));
                    });
                }
            }
            else {
                // With no error code, the server message is shown if present; for example status
                // "fail" with a null code and an empty message falls through to the generic error.
                if (loginResponse.getMessage() != null && !loginResponse.getMessage().isEmpty()) {
                    whenViewAttached(() -> {
                        view.showMessage(loginResponse.getMessage());
                    });
                }
                else {
                    whenViewAttached(() -> {
                        view.showMessage(context.getString(R.string.generic_error));
                    });
                }

            }
        }
    }

    @Override
    public final void submitUserInfo(String email, final String telephone, final String document, String birthday) {
        // Every field is checked even after one fails, so each error is set or cleared in one
        // pass; an empty string clears a field's error.
        boolean valid = true;

        if (!ValidationUtil.isValidEmail(email)) {
            valid = false;
            whenViewAttached(() -> {
                view.setEmailError(context.getString(R.string.invalid_email));
            });
        }
        else {
            whenViewAttached(() -> {
                view.setEmailError("");

            });
        }

        if (!ValidationUtil.isValidTelephone(telephone)) {
            valid = false;
            whenViewAttached(() -> {
                view.setTelephoneError(context.getString(R.string.invalid_telephone));
            });
        }
        else {
            whenViewAttached(() -> {
                view.setTelephoneError("");

            });
        }

        if (!ValidationUtil.isValidDocument(document)) {
            valid = false;
            whenViewAttached(() -> {
                view.setDocumentError(context.getString(R.string.invalid_document));
            });
        }
        else {
            whenViewAttached(() -> {
                view.setDocumentError("");

            });
        }

        if (!ValidationUtil.isValidBirthday(birthday)) {
            valid = false;
            whenViewAttached(() -> {
                view.setBirthdayError(context.getString(R.string.invalid_birthday));
            });
        }
        else {
            whenViewAttached(() -> {
                view.setBirthdayError("");

            });
        }

        if (valid) {
            // The request waits for the cached store so store is set.
            runWithStore(() -> {
                // The request carries the saved brand, the store id, the restored identifier, the
                // four fields and a device description, and is moved onto the default schedulers.
                Observable<LoginResponse> loginObservable = DeliveryApplication.getInstance().getWebservices().loginSecondStep(AppPreferences.getInstance().getBrand
                        (context), store.id, userIdentifier, email, telephone, document, birthday, Utils.describeDevice()).compose(DefaultSchedulers.applySchedulers());
                // Replacing the field keeps onDestroy able to cancel the latest request.
                subscription = loginObservable.subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onNext(LoginResponse loginResponse) { handleLoginResponse(loginResponse); }

                    @Override
                    public void onError(Throwable throwable) {
                        whenViewAttached(() -> {
                            view.hideLoading();
                        });
                        whenViewAttached(() -> {
                            view.showMessage(context.getString(R.string.generic_error));
                        });
                    }

                    @Override
                    public void onCompleted() {
                        whenViewAttached(() -> {
                            view.hideLoading();
                        });
                    }
                });
            });
        }
    }

    /**
     * Used as the save callback's final step to close the activity once the view is attached.
     */
    final Unit notifyFinished() {
        whenViewAttached(() -> {
            view.finishActivity();
        });

        return null;
    }

    /**
     * Runs the action once, with the cached store as soon as there is one.
     */
    private void runWithStore(Runnable runnable) {
        // The presenter is the lifecycle owner, so the one-shot observer goes away with it; each
        // call registers its own observer.
        CachedLiveDataKt.observeOnce(cachedStore, this, (store) -> {
            this.store = store;

            runnable.run();
        });
    }
}
