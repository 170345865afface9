/*
 * Drives the store parent screen. It injects its repositories, follows user and cart LiveData to
 * keep the cart badge and navigation items current, and resolves the active store from saved state
 * or the store repository. setupStore is the central step: it remembers the store, saves its id
 * and encoded name, registers the push token once per token, wipes carts of other stores, colours
 * the UI and may show an age warning. onLogout and repeatLastOrder both depend on that saved store
 * state, and onDestroy drops subscriptions and cached responses.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog

import com.cookpad.puree.Puree
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.BasicStoreInterface
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.wrapper.BusinessHoursResponse
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.GenericResponse
import com.ellenia.direto.model.wrapper.LoyaltyResponse
import com.ellenia.direto.model.wrapper.StoreResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.PurchaseHistoryRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppVersionChecker
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.UpdateAppDialog
import com.ellenia.direto.utils.UpdateAppDialogShower
import com.facebook.login.LoginManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import javax.inject.Inject

import rx.Subscriber
import rx.Subscription

class StoreParentPresenter : SimplePresenter<StoreParentFragment>(), UpdateAppDialogShower {

    private var subscription: Subscription? = null

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var mAddressRepository: AddressRepository

    @Inject
    lateinit var mStoreRepository: StoreRepository

    @Inject
    lateinit var mUserRepository: UserRepository

    @Inject
    lateinit var mCartRepository: CartRepository

    @Inject
    lateinit var mInvoiceRepository: InvoiceRepository

    @Inject
    lateinit var mUserLiveData: LiveData<User>

    @Inject
    lateinit var mPurchaseHistoryRepository: PurchaseHistoryRepository

    @Inject
    lateinit var mAppVersionChecker: AppVersionChecker

    @Inject
    lateinit var webservices: Webservices

    /**
     * Set only by setupStore; onLogout dereferences it with !!, so a store must have been set up
     * before logout is called.
     */
    private var currentStore: BasicStoreInterface? = null

    private var storeLiveData: LiveData<BasicStore>? = null

    /**
     * Null emissions are ignored; every non-null store re-runs the whole setupStore sequence.
     */
    private val storeObserver = Observer<BasicStore> { store ->
        if (store != null) {
            setupStore(store)
        }
    }

    /**
     * Becomes true only when the user taps the dialog's OK button, so the age alert can appear
     * again until then.
     */
    public var ageAlertShown = false

    private var menuSubscription: Subscription? = null

    private var logoutSubscription: Subscription? = null

    private var userSubscription: Subscription? = null

    private var storeSubscription: Subscription? = null

    private var attached: Boolean = false

    private var categoriesResponse: CategoriesResponse? = null

    private var storeResponse: StoreResponse? = null

    private var businessHoursResponse: BusinessHoursResponse? = null

    private var loyaltyResponse: LoyaltyResponse? = null

    /**
     * Hash of the push token whose registration the server confirmed; 0 means none has been
     * confirmed yet.
     */
    private var pushTokenHash: Int = 0

    private var pushTokenSubscription: Subscription? = null

    /**
     * Hash of the token whose registration was last started; reset to 0 on failure so that the
     * next setupStore tries again.
     */
    private var lastPushTokenHash: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so every lateinit field is set before the observers below read
        // them.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedInstanceState)

        attached = true

        // Any user change refreshes the badge for the current store (when one is set) and the
        // navigation items.
        mUserLiveData.observe(this, Observer { _ ->
            currentStore?.let { updateCartButton(it) }
            runOnView { view.refreshNavigationItems() }
        })

        // A null user, as after a logout, re-observes the cart badge for the current store.
        CachedLiveData(mUserRepository.getCurrentUser()).observe(this, Observer { user ->
            if (user == null) {
                currentStore?.let { updateCartButton(it) }
            }
        })

        // Passes this presenter as the UpdateAppDialogShower, which is how showUpdateDialog gets
        // called.
        mAppVersionChecker.checkForUpdates(this)
    }

    override fun showUpdateDialog() {
        runOnView {
            // The dialog needs a host activity, so nothing is shown unless the fragment is added.
            if (view.isAdded) {
                UpdateAppDialog.showUpdateDialog(view.activity!!)
            }
        }
    }

    fun repeatLastOrder(purchaseHistory: PurchaseHistory) {
        // Reads the id that setupStore saved; the result is 0L if no store has been set up yet.
        val storeId = appPreferences.getLong("store_id", 0L)
        mCartRepository.repeatOrder(storeId) { cart ->
            mCartRepository.addItemsFromHistory(cart, storeId, purchaseHistory)
        }

        // The cart tab is selected straight away and does not wait for the repeatOrder callback to
        // finish.
        runOnView {
            view.selectCartTab()
        }
    }

    private fun updateCartButton(store: BasicStoreInterface) {
        // Each call attaches one more observer. A null count is shown as 0 on the badge.
        CachedLiveData(mCartRepository.observeCartItems(store.id)).observe(this, Observer<Int?> { productsCount ->
            runOnView {
                view.updateCartBadge(productsCount ?: 0)
            }
        })
    }

    override fun onRestoreState(bundle: Bundle?) {
        // Both a null bundle and a missing "store" entry fall back to observing the store from the
        // repository.
        val store = bundle?.getParcelable<Store>("store")
        if (store != null) {
            setupStore(store)
        } else {
            storeLiveData = mStoreRepository.observeStore()
            storeLiveData?.observe(this, storeObserver)
        }
    }

    private fun setupStore(store: BasicStoreInterface) {
        currentStore = store
        // repeatLastOrder later reads this saved id.
        appPreferences.saveLong("store_id", store.id)
        appPreferences.saveString("store_encoded", store.encodedName)
        val storeId = store.id

        // The newest Firebase token replaces the saved one; a null or empty token leaves the
        // previously saved value in place.
        val refreshedToken = FirebaseInstanceId.getInstance().token
        if (refreshedToken != null && refreshedToken.isNotEmpty()) {
            appPreferences.saveString("pushToken", refreshedToken)
        }

        val pushToken = appPreferences.getString("pushToken", "")
        // For example, with token "abc" and pushTokenHash still 0, the hashes differ and
        // registration starts. After onNext sets pushTokenHash to that hash, later calls with
        // "abc" skip this block.
        val tokenHash = pushToken.hashCode()
        if (storeId != 0L && !pushToken.isEmpty() && pushTokenHash != tokenHash) {
            // Skipped while the same token is still being registered
            if (pushTokenSubscription == null || pushTokenSubscription!!.isUnsubscribed || lastPushTokenHash != tokenHash) {
                // For a store id of 42, the topic is "store-42". The topic subscription happens
                // each time a registration starts.
                FirebaseMessaging.getInstance().subscribeToTopic("store-$storeId")

                lastPushTokenHash = tokenHash
                // The subscription is kept so that the check above can tell whether the same token
                // is still in flight.
                pushTokenSubscription = DeliveryApplication.getInstance().registerPushToken(pushToken, object : Subscriber<Any?>() {
                    override fun onNext(t: Any?) {
                        // Registration is only marked as confirmed once the server emits.
                        pushTokenHash = lastPushTokenHash
                    }

                    override fun onError(e: Throwable?) {
                        lastPushTokenHash = 0
                    }

                    override fun onCompleted() {}
                })
            }
        }

        // Any saved cart that belongs to a different store clears all carts, so only this store's
        // cart remains.
        CachedLiveData(mCartRepository.observeCart(store.id)).observe(this, Observer { cart ->
            if (cart != null && cart.storeId != storeId) {
                mCartRepository.clearAllCarts()
            }
        })

        runOnView {
            // Color.parseColor throws IllegalArgumentException if primaryColor cannot be parsed.
            // The accent colour is this colour blended with white.
            val storeColor = Color.parseColor(store.primaryColor)
            view.bottomNavigation?.setAccentColor(ColorUtil.blend(storeColor, ContextCompat.getColor(view.activity!!, R.color.white)))
            StatusBarColor.setColor(view.requireAppCompatActivity(), storeColor, true)
        }

        // The badge observer is attached only after the cart has been fetched.
        mCartRepository.fetchCart(store.id) {
            updateCartButton(store)
        }

        // The comparison with true treats a null ageAlert as no alert.
        if (!ageAlertShown && store.ageAlert == true) {
            runOnView {
                // Stops a second dialog from stacking up when setupStore runs again while one is
                // open.
                if (view.alertDialog?.isShowing == true) {
                    return@runOnView
                }

                view.alertDialog = AlertDialog.Builder(view.requireAppCompatActivity())
                        .setTitle(R.string.attention)
                        .setMessage(R.string.age_alert_message)
                        .setPositiveButton(R.string.ok_got_it, { _, _ ->
                            ageAlertShown = true
                        })
                        .setCancelable(false)
                        .show()
            }
        }
    }

    override fun onDestroy() {
        // Each subscription is unsubscribed and nulled, and the cached responses are released.
        if (menuSubscription != null) {
            menuSubscription!!.unsubscribe()
            menuSubscription = null
        }

        if (logoutSubscription != null) {
            logoutSubscription!!.unsubscribe()
            logoutSubscription = null
        }

        if (userSubscription != null) {
            userSubscription!!.unsubscribe()
            userSubscription = null
        }

        if (storeSubscription != null) {
            storeSubscription!!.unsubscribe()
            storeSubscription = null
        }

        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }

        categoriesResponse = null
        storeResponse = null
        businessHoursResponse = null
        loyaltyResponse = null

        try {
            // Flushes queued Puree logs. A missing Puree initialisation is ignored so that
            // destruction still completes.
            Puree.flush()
        } catch (e: Puree.NotInitializedException) {
            // Ignore
        }

        super.onDestroy()
    }

    public fun onLogout() {
        // Only one server logout runs at a time, and its result is ignored.
        if (logoutSubscription == null || logoutSubscription!!.isUnsubscribed) {
            // currentStore!! throws if no store has been set up yet.
            logoutSubscription = webservices.logout(appPreferences.getBrand(app),
                    currentStore!!.encodedName, mUserRepository.getUserId())
                    .compose(DefaultSchedulers.applySchedulers<GenericResponse>())
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onNext(result: Any?) {

                        }

                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {

                        }
                    })
        }

        // The local logout goes on whatever the server answers
        mUserRepository.clearUser()
        LoginManager.getInstance().logOut()
        mAddressRepository.deleteAll()
        mCartRepository.clearAllCarts()
        mPurchaseHistoryRepository.deleteAll()
        mInvoiceRepository.deleteAll()
        // Re-observes the badge for the current store once the carts have been cleared.
        updateCartButton(currentStore!!)
    }
}
