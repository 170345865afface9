/*
 * Declares the Dagger graph that fills the injected fields of the application, a notification
 * service, many presenters, one activity and three fragments, each through its own inject
 * overload. Dagger generates the implementation; bindings come from AppModule and from classes
 * with injectable constructors. Singleton-scoped bindings are shared by every injection from one
 * component instance, while AppModule's providers carry no scope and run again on each injection,
 * so an injected User or CachedLiveData is new for each target and reflects the state at that
 * moment.
 */
package com.ellenia.direto.components;

import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.activities.LoginActivity;
import com.ellenia.direto.fragments.EditCartFragment;
import com.ellenia.direto.fragments.ProfileFragment;
import com.ellenia.direto.fragments.ToolBarWebViewFragment;
import com.ellenia.direto.presenters.AddressParentPresenter;
import com.ellenia.direto.presenters.AddressSecondStepPresenter;
import com.ellenia.direto.presenters.AuthenticationPresenter;
import com.ellenia.direto.presenters.AboutUsPresenter;
import com.ellenia.direto.presenters.BrandPresenter;
import com.ellenia.direto.presenters.DeliveryFeesMapPresenter;
import com.ellenia.direto.presenters.FillAdditionalUserInfoPresenter;
import com.ellenia.direto.presenters.ItemOptionsPresenter;
import com.ellenia.direto.presenters.LoginPresenter;
import com.ellenia.direto.presenters.MemberGetMemberCodePresenter;
import com.ellenia.direto.presenters.MyAddressesPresenter;
import com.ellenia.direto.presenters.MyLocationPresenter;
import com.ellenia.direto.presenters.MyStreetPresenter;
import com.ellenia.direto.presenters.MyOrdersPresenter;
import com.ellenia.direto.presenters.NotificationsPresenter;
import com.ellenia.direto.presenters.OnlinePaymentPresenter;
import com.ellenia.direto.presenters.PaymentMethodsPresenter;
import com.ellenia.direto.presenters.ReviewOrderPresenter;
import com.ellenia.direto.presenters.SignInSecondStepPresenter;
import com.ellenia.direto.presenters.SignUpPresenter;
import com.ellenia.direto.presenters.StoreParentPresenter;
import com.ellenia.direto.presenters.StorePresenter;
import com.ellenia.direto.presenters.SearchMenuPresenter;
import com.ellenia.direto.presenters.ZipCodePresenter;
import com.ellenia.direto.services.NotificationService;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Hands the repositories and helpers to the classes that ask for them.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    /**
     * Dagger matches members-injection by the exact parameter type: a subclass passed here gets
     * only the fields declared on DeliveryApplication and its supertypes, so each new injected
     * type needs its own overload.
     */
    void inject(DeliveryApplication application);

    void inject(NotificationService service);

    void inject(AddressParentPresenter addressParentPresenter);

    void inject(AddressSecondStepPresenter addressSecondStepPresenter);

    void inject(AuthenticationPresenter authenticationPresenter);

    void inject(BrandPresenter brandPresenter);

    void inject(DeliveryFeesMapPresenter deliveryFeesMapPresenter);

    void inject(EditCartFragment editCartFragment);

    void inject(FillAdditionalUserInfoPresenter fillAdditionalUserInfoPresenter);

    void inject(ItemOptionsPresenter itemOptionsPresenter);

    /**
     * The one activity in this graph; the other listed targets are presenters, a service and
     * fragments.
     */
    void inject(LoginActivity loginActivity);

    void inject(LoginPresenter loginPresenter);

    void inject(MemberGetMemberCodePresenter memberGetMemberCodePresenter);

    void inject(MyOrdersPresenter myOrdersPresenter);

    void inject(NotificationsPresenter notificationsPresenter);

    void inject(AboutUsPresenter aboutUsPresenter);

    void inject(MyAddressesPresenter myAddressesPresenter);

    void inject(MyLocationPresenter myLocationPresenter);

    void inject(MyStreetPresenter myStreetPresenter);

    void inject(PaymentMethodsPresenter paymentMethodsPresenter);

    void inject(OnlinePaymentPresenter onlinePaymentPresenter);

    void inject(ProfileFragment profileFragment);

    void inject(ReviewOrderPresenter reviewOrderPresenter);

    void inject(SignInSecondStepPresenter signInSecondStepPresenter);

    void inject(SignUpPresenter signUpPresenter);

    void inject(StoreParentPresenter storeParentPresenter);

    void inject(StorePresenter storePresenter);

    void inject(SearchMenuPresenter searchMenuPresenter);

    void inject(ToolBarWebViewFragment toolBarWebViewFragment);

    /**
     * A target's injected fields stay unset until its inject call has run, so each target must
     * make that call before it reads any of them.
     */
    void inject(ZipCodePresenter zipCodePresenter);
}
