/*
 * Drives the store screen of a StoreFragment. It works out which store to show from saved state,
 * fetches store details and categories from the webservices, saves them through the repositories
 * and hands results to the view through runOnView. onRestoreState picks the store source, and
 * applyStore and onGotStoreResponse fan out to the header, business hours, notifications and the
 * last order. calculateStoreTime turns business hours into an open or closed status and publishes
 * it on a BehaviorSubject, which menu item clicks read before an item can be selected. The
 * preference key "store_id" is shared state: onGotStoreResponse writes it, and the store and
 * address lookups read it back.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.BusinessHourShift
import com.ellenia.direto.model.NotificationsResponse
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.CustomPagesList
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.StoreResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.BusinessHouRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.PurchaseHistoryRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.DateHelper
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.UnexpectedResponse
import com.ellenia.direto.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import rx.Subscriber
import rx.Subscription
import rx.subjects.BehaviorSubject
import timber.log.Timber

/**
 * The lateinit repositories and webservices are only set once onCreate has injected them, and
 * reading any of them earlier throws.
 */
class StorePresenter : SimplePresenter<StoreFragment>() {

    // Store #################################################

    var store: Store? = null
    /**
     * Last list delivered by the business hours repository for the current store.
     */
    private var businessHours: List<BusinessHour>? = null

    // Address ################################################

    @Inject
    lateinit var mAddressRepository: AddressRepository

    @Inject
    lateinit var mBusinessHouRepository: BusinessHouRepository
    /**
     * True from onCreate until saveStoreOnce first runs, so categories load once per presenter.
     */
    var firstLoad = false

    /**
     * Throws NullPointerException while no store has been applied or loaded.
     */
    fun acceptsScheduledOrders(): Boolean {
        return store!!.acceptsScheduledOrders()
    }

    override fun onCreate(savedState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are already set when the
        // base class's onCreate runs.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedState)

        // Arms saveStoreOnce so that the first store arriving after creation loads categories.
        firstLoad = true
    }

    // Categories are only loaded for the first store after creation
    private fun saveStoreOnce(store: Store?) {
        if (!firstLoad)
            return
        // The flag is cleared before loading, so a later store (for example the one shown again in
        // onGotStoreResponse's save callback) starts no second category request.
        firstLoad = false
        loadCategoriesIfFirst(store)
    }

    //region - Store request cycle -

    @Inject
    lateinit var mStoreRepository: StoreRepository
    @Inject
    lateinit var mUserRepository: UserRepository
    @Inject
    lateinit var cartRepository: CartRepository
    @Inject
    lateinit var mPurchaseHistoryRepository: PurchaseHistoryRepository
    @Inject
    lateinit var webservices: Webservices
    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * While false, requestStore and loadCategoriesIfFirst show cached content or the loading
     * indicator before a request; the category subscriber sets it back to false on completion or
     * error.
     */
    var categoriesLoading: Boolean = false
    private var categoriesSubscription: Subscription? = null
    /**
     * Last categories response with non-null data that reached the view; openMenuChooser reuses
     * it, and loadCategoriesIfFirst compares against it to skip identical responses.
     */
    private var categoriesResponse: CategoriesResponse? = null
    /**
     * Last successful store response; requestStore replays it at once so the screen keeps data
     * while a new request runs.
     */
    private var storeResponse: StoreResponse? = null
    /**
     * Non-null and still subscribed means a store request is in flight.
     */
    private var storeSubscription: Subscription? = null
    /**
     * Set when the store was named only by its encoded name; onGotStoreResponse then applies the
     * server's store itself, since no local copy was applied first.
     */
    private var storeEncodedRequested: Boolean = false

    /**
     * Holds the last open or closed value from calculateStoreTime and replays it to each new
     * subscriber. A menu click after the hours have loaded gets an answer at once, and a click
     * before that waits for the first value.
     */
    private val availabilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    fun requestStore(storeEncoded: String) {
        // An empty name is logged with a stack trace and ignored.
        if (storeEncoded.length == 0) {
            Timber.e(Throwable(), "You should not request a store without store encoded_name")
            return
        }
        // Only one store request runs at a time; calls made while one is running are dropped, not
        // queued.
        if (storeSubscription != null && !storeSubscription!!.isUnsubscribed) {
            return
        }
        if (!categoriesLoading) {
            // The cached response is run through onGotStoreResponse again right away, so
            // quietRefresh shows the kept copy while the network call runs.
            if (this.storeResponse != null) {
                onGotStoreResponse(storeEncoded, this.storeResponse!!)
            } else {
                runOnView(Runnable { mView.showLoading() })
            }
        }
        val webservices = DeliveryApplication.getInstance()
                .getWebservices()
        // The brand comes from AppPreferences for the application, and DefaultSchedulers sets the
        // threads the response arrives on.
        val observable = webservices
                .storeInfo(AppPreferences.getInstance().getBrand(app), storeEncoded)
                .compose(DefaultSchedulers.applySchedulers<StoreResponse>())
        storeSubscription = observable.subscribe(object : OnNextSubscriber<StoreResponse>() {
            override fun onNext(response: StoreResponse) {
                onGotStoreResponse(storeEncoded, response)
            }

            override fun onError(throwable: Throwable) {
                // The retry reruns requestStore with the same name. Loading is hidden here as well
                // as in onCompleted, because an RxJava stream that errors does not complete.
                runOnView(Runnable { mView.showError(throwable, Runnable { requestStore(storeEncoded) }) })
                runOnView(Runnable { mView.hideLoading() })
            }

            override fun onCompleted() {
                runOnView(Runnable { mView.hideLoading() })
            }
        })
    }

    override fun onRestoreState(bundle: Bundle?) {
        // Restore order: a parcelled Store, then an encoded name, then a stored store id, then the
        // repository's active store. The first one present wins and returns.
        if (bundle?.getParcelable<Parcelable>("store") != null) {
            val store = bundle.getParcelable<Parcelable>("store") as Store
            // A parcelled store is shown straight away and then refreshed from the server.
            applyStore(store)
            requestStore(store.encodedName)
            return
        }
        if (bundle?.getString("store_encoded") != null) {
            requestStore(bundle.getString("store_encoded"))
            storeEncodedRequested = true
            return
        }
        // getLong returns 0 for a missing key, so an id of 0 is treated as no store.
        if (bundle != null && bundle.getLong("active_store") != 0L) {
            val storeId = bundle.getLong("active_store")
            mStoreRepository.findStore(storeId) { foundStore: Store? ->
                if (foundStore == null) {
                    // When the id is not in the repository, "fb_store_encoded" is the fallback; an
                    // empty value means there is none, and only a warning is logged.
                    val storeEncoded = bundle.getString("fb_store_encoded", "")
                    if (storeEncoded.length == 0) {
                        Timber.w("No store found and no fallback")
                    } else {
                        storeEncodedRequested = true
                        requestStore(storeEncoded)
                    }
                } else {
                    applyStore(foundStore)
                    requestStore(foundStore.encodedName)
                }
            }
            return
        }
        // Reached when the bundle is null or names no store; the warning carries a stack trace of
        // how it got here.
        Timber.w("", Throwable())
        // Every non-null emission applies and re-requests the store, so a later change of the
        // active store reloads the screen.
        mStoreRepository.getActiveStore().observe(this, Observer<Store> { activeStore ->
            if (activeStore != null) {
                applyStore(activeStore)
                requestStore(activeStore.encodedName)
            }
        })
    }

    private fun onGotStoreResponse(storeEncoded: String, storeResponse: StoreResponse) {
        // Any status other than "success", or missing data, is shown as UnexpectedResponse with a
        // retry, and nothing is cached or saved.
        if (storeResponse.status() != "success" || storeResponse.data() == null) {
            runOnView(Runnable { mView.showError(UnexpectedResponse(), Runnable { requestStore(storeEncoded) }) })
            return
        }

        this.storeResponse = storeResponse
        // "store_id" is written before the view check, so loadStoreIdAndRun and getAddress find
        // this store even when no view is attached.
        AppPreferences.getInstance().saveLong("store_id", storeResponse.data()!!.id)
        // Brand and store names are stored in preferences only while a view is attached and
        // mView.isRemoving is false.
        if (mView != null && !mView.isRemoving) {
            if (storeResponse.data()!!.brand?.encodedName != null) {
                AppPreferences.getInstance().saveString("brand_encoded", storeResponse.data()?.brand?.encodedName)
            }
            // An empty encoded name is not written, so the previous "store_encoded" value stays.
            if ((storeResponse.data()?.encodedName ?: "").length != 0) {
                AppPreferences.getInstance().saveString("store_encoded", storeResponse.data()?.encodedName)
            }
        }

        if (storeEncodedRequested)
            applyStore(storeResponse.data()!!)

        val savedStore = storeResponse.data()
        // The callback reads the store field rather than savedStore, so it shows whatever
        // applyStore last set; with storeEncodedRequested that is this response's store.
        val onSaved: () -> Unit = {
            showStoreInfo(store!!)
            saveStoreOnce(store)
            setupLastOrder(store)
        }
        mStoreRepository.saveStore(savedStore!!) { onSaved() }
    }

    private fun applyStore(store: Store) {
        // requestBusinessHours, acceptsScheduledOrders and checkStoreOpen read this field, so it
        // is set before anything else runs.
        this.store = store

        showStoreInfo(store)
        saveStoreOnce(store)
        requestBusinessHours()
        requestNotifications()
        setupLastOrder(store)

        // The repository's live copy replaces the field each time it changes, and the status is
        // recomputed from business hours; the header is not redrawn here.
        mStoreRepository.getStore(store.id).observe(this, Observer<Store> { freshStore ->
            if (freshStore != null) {
                this.store = freshStore
                requestBusinessHours()
            }
        })
    }

    /**
     * Store fields are copied into the view inside one runnable; the about and loyalty checks
     * after it each post their own runnable.
     */
    private fun showStoreInfo(store: Store) {
        runOnView(Runnable {
            mView.mStoreId = store.id
            mView.mStoreEncodedName = store.encodedName
            // The header is cleared before it is refilled; the menu rows stay until new categories
            // replace them.
            view.adapter!!.clear()
            // The list jumps back to the top only while the view counts a load in progress, that
            // is when mIsLoading is above zero.
            if (view.mIsLoading > 0) {
                view.layoutManager!!.scrollToPosition(0)
            }

            mView.mStoreName = store.name
            mView.adapter!!.setStoreName(store.name)

            val address = TextHelper
                    .firstNonEmpty(store.address?.label, store.address?.getShortAddress())
            mView.adapter!!.setStoreAddress(address, store.showAddress)

            val minWait = store.minDeliveryTime
            val maxWait = store.maxDeliveryTime
            // A null onlyScheduledOrders, or any value other than 1, means orders can be placed
            // for now.
            val scheduleOnly = store.config.onlyScheduledOrders != null && store.config.onlyScheduledOrders == 1
            mView.mMinWait = minWait
            mView.mMaxWait = maxWait
            mView.mOnlyScheduledOrders = scheduleOnly
            mView.updateDeliveryInfo()

            mView.mCheapestDeliveryFee = store.cheapestDeliveryFee
            mView.updateDeliveryInfo()

            mView.mReliableCheapestDeliveryFee = store.reliableCheapestDeliveryFee
            mView.mFreeDeliveryText = store.freeDeliveryText

            mView.mFormattedPhone = store.formattedPhone

            mView.mBackgroundColor = store.config.backgroundColor
            // Background and categories colors are color strings from the store config; the
            // categories color also tints the status bar.
            mView.adapter!!.setBackgroundColor(Color.parseColor(mView.mBackgroundColor))

            mView.mCategoriesColor = store.config.categoriesColor
            StatusBarColor.setColor(mView.activity, Color.parseColor(mView.mCategoriesColor), true)

            mView.adapter?.setLogoImage(store.logo)
            mView.adapter?.setHeaderBackgroundImage(store.coverImage)
        })

        val pageList = store.customPages ?: CustomPagesList()
        // The about entry shows only when some custom page has slug "about" and an id above zero;
        // a missing page list counts as empty.
        if (pageList.any { "about" == it.slug && it.id!! > 0 })
            runOnView(Runnable { mView.showNavigationAboutUs() })
        else
            runOnView(Runnable { mView.hideNavigationAboutUs() })

        // The loyalty entry needs both a program on the store and a logged-in user.
        if (store.loyaltyProgram == null || !mUserRepository.isLoggedIn())
            runOnView(Runnable { mView.setLoyaltyProgramVisible(false) })
        else
            runOnView(Runnable { mView.setLoyaltyProgramVisible(true) })
    }

    private fun requestBusinessHours() {
        // Each call adds an observer on the hours for the store's encoded name, and each delivery
        // recalculates the status with the store field as it is at that moment.
        mBusinessHouRepository.getBusinessHours(store!!.encodedName)
                .observe(this, Observer<List<BusinessHour>> { hours ->
                    businessHours = hours
                    calculateStoreTime(hours, store)
                })
    }

    fun openMenuChooser() {
        // With categories cached, search opens on the cached list; otherwise the view is asked to
        // wait for the categories and then click search itself.
        if (categoriesResponse?.data() != null) {
            val categories = categoriesResponse!!.data()!!.categories
            runOnView(Runnable {
                view.startActivityForResult(
                        IntentsFactory.search(view.activity, categories ?: ArrayList()), StoreFragment.REQUEST_CHOOSE_MENU_OPTION)
            })
            return
        }
        runOnView(Runnable { mView.waitForResponseThenSimulateClickOnSearch() })
    }

    private fun loadCategoriesIfFirst(store: Store?) {
        // Same in-flight guard as requestStore.
        if (categoriesSubscription != null && !categoriesSubscription!!.isUnsubscribed) {
            return
        }

        if (!categoriesLoading) {
            if (categoriesResponse != null) {
                showCategories(categoriesResponse!!)
            } else {
                runOnView(Runnable { mView.showLoading() })
            }
        }

        val webservices = DeliveryApplication.getInstance()
                .getWebservices()
        val observable = webservices
                .categories(AppPreferences.getInstance().getBrand(app), store!!.encodedName)
                .compose(DefaultSchedulers.applySchedulers<CategoriesResponse>())
        categoriesSubscription =
                observable.subscribe(object : Subscriber<CategoriesResponse>() {
                    override fun onNext(response: CategoriesResponse) {
                        // A response whose hashCode equals the cached one is treated as unchanged
                        // and is not redrawn, so this depends on the response type's hashCode.
                        if (categoriesResponse != null && categoriesResponse!!.hashCode() == response.hashCode())
                            return

                        showCategories(response)
                    }

                    override fun onCompleted() {
                        runOnView(Runnable { mView.hideLoading() })
                        categoriesLoading = false
                    }

                    override fun onError(throwable: Throwable) {
                        // The retry loads categories again for the same store.
                        runOnView(Runnable { mView.showError(throwable, Runnable { loadCategoriesIfFirst(store) }) })
                        runOnView(Runnable { mView.hideLoading() })
                        categoriesLoading = false
                    }
                })
    }

    private fun showCategories(response: CategoriesResponse) {
        runOnView(Runnable {
            // A response with null data is ignored and does not replace the cache.
            val categories = response.data()
            if (categories != null) {
                // The cache is written inside the view runnable, so it only changes when the view
                // actually runs it.
                categoriesResponse = response
                view.adapter!!.setCategories(categories)
                // Tells the fragment's scrollSubject that categories are now in the adapter.
                view.scrollSubject.onNext(true)
            }
        })
    }

    // Runs the callback once the store saved under "store_id" has been loaded
    fun loadStoreIdAndRun(callback: () -> Unit) {
        // Defaults to 0 when no store has been saved yet, and the repository is then asked for id
        // 0.
        val storeId = AppPreferences.getInstance().getLong("store_id", 0L)
        val data = mStoreRepository.getStore(storeId!!)
        // For each non-null store the wrapped data delivers, the field is replaced and the
        // callback runs again.
        CachedLiveData(data).observe(this, Observer<Store> { loadedStore ->
            if (loadedStore != null) {
                store = loadedStore
                callback()
            }
        })
    }

    private fun setupLastOrder(store: Store?) {
        // The last order is shown only when the repository has one for this store id.
        mPurchaseHistoryRepository
                .getLastOrder(store!!.id)
                .observe(this, Observer { order ->
                    if (order != null)
                        runOnView(Runnable { mView.showLastOrder(order) })
                })
    }

    fun checkStoreOpen(nextSubscriber: OnNextSubscriber<Boolean>) {
        // Only a status equal to 1 reports open. The answer is given synchronously with no network
        // call, and completion follows at once.
        val storeStatus = Utils.coalesce(store!!.status, 0)
        nextSubscriber.onNext(storeStatus != null && storeStatus == 1)
        nextSubscriber.onCompleted()
    }

    fun hasAddress(nextSubscriber: OnNextSubscriber<Boolean>) {
        // Turns the address lookup into a yes or no answer, passing completion and errors through
        // unchanged.
        val onNext = object : OnNextSubscriber<Address>() {
            override fun onNext(address: Address?) {
                nextSubscriber.onNext(address != null)
            }

            override fun onCompleted() {
                nextSubscriber.onCompleted()
            }

            override fun onError(e: Throwable) {
                nextSubscriber.onError(e)
            }
        }

        getAddress(onNext)
    }

    fun getAddress(onNext: OnNextSubscriber<Address>) {
        // Reads the same "store_id" key that onGotStoreResponse writes, because addresses are kept
        // per store.
        val storeId = AppPreferences.getInstance().getLong("store_id", 0L)
        val addressData = CachedLiveData(mAddressRepository.getAddress(storeId!!))
        addressData.observe(this, object : Observer<Address> {
            // Answers once, so a later change of address does not run an old request again.
            override fun onChanged(address: Address?) {
                addressData.removeObserver(this)
                onNext.onNext(address)
                onNext.onCompleted()
            }
        })
    }

    fun saveAddress(address: Address) {
        // The store is reloaded from "store_id" first, so the address is saved under the saved
        // store's id.
        loadStoreIdAndRun { mAddressRepository.saveAddress(address, store!!.id, null) }
    }

    /**
     * Keeps the time the user chose for the order in the store's cart.
     */
    fun setScheduleTime(time: Long) {
        // Ignored while no store is set.
        store?.let { cartRepository.setScheduledTime(it.id, time) }
    }

    /**
     * Asks the server again for the store (its status, hours and details), showing the kept copy
     * meanwhile instead of the loading row.
     */
    fun quietRefresh() {
        // Does nothing before a store is known.
        store?.let { requestStore(it.encodedName) }
    }

    //endregion

    fun onMenuItemClick(menuItem: Item) {
        // A non-ACTIVE item with no message is ignored silently; one with a message shows that
        // message in a dialog and stops.
        if (menuItem.inactiveMessage.isNullOrEmpty() && menuItem.status != "ACTIVE") return

        if (!menuItem.inactiveMessage.isNullOrEmpty() && menuItem.status != "ACTIVE") {
            runOnView(Runnable { mView.showMenuItemUnavailableDialog(menuItem.inactiveMessage) })
            return
        }

        // Waits for the latest open or closed value. unsubscribe in onNext makes this answer once,
        // even though the subject keeps emitting.
        availabilitySubject.subscribe(object : Subscriber<Boolean>() {
            override fun onNext(open: Boolean) {
                unsubscribe()
                if (open) {
                    proceedSelectMenuItem(menuItem)
                } else {
                    // When closed, the alert is shown whatever checkStoreOpen reports. It tells
                    // the view whether scheduled orders are accepted and lets the user continue to
                    // the item.
                    checkStoreOpen(object : OnNextSubscriber<Boolean>() {
                        override fun onNext(isOpen: Boolean) {
                            runOnView(Runnable {
                                mView.showClosedStoreAlert(acceptsScheduledOrders()) { proceedSelectMenuItem(menuItem) }
                            })
                        }
                    })
                }
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    private fun startDeliveryMethodChooserAfterItemSelected(menuItem: Item) {
        // The open value is not used, and the chooser starts either way.
        checkStoreOpen(object : OnNextSubscriber<Boolean>() {
            override fun onNext(open: Boolean) {
                runOnView(Runnable { mView.startDeliveryMethodChooser(menuItem) })
            }
        })
    }

    private fun proceedSelectMenuItem(menuItem: Item) {
        runOnView(Runnable { mView.onMenuItemSelected(menuItem) })
        // The view is told about the item first; the delivery method chooser opens only when no
        // address is saved for the store.
        hasAddress(object : OnNextSubscriber<Boolean>() {
            override fun onNext(hasAddress: Boolean) {
                if (!hasAddress)
                    startDeliveryMethodChooserAfterItemSelected(menuItem)
            }
        })
    }

    private fun calculateStoreTime(list: List<BusinessHour>?, store: Store?) {
        // Earliest shift today that has not started yet, used for the "opens at" text.
        var lowerShift: BusinessHourShift? = null
        var openNow = false
        // Throws if the list is null.
        for (hour in list!!) {
            if (hour.isOpen() == true) {
                val openShift = hour.shifts().firstOrNull { it.isOpen() == true }
                if (openShift != null) {
                    // Any non-null, non-zero orderingEnabled counts as enabled.
                    val orderingEnabled = store!!.orderingEnabled != null && store.orderingEnabled != 0
                    // An open shift with acceptingOrders equal to 1, plus ordering enabled or
                    // scheduled-only, means open with the shift's end time; otherwise unavailable.
                    // Each view update runs only after the store has been reloaded from
                    // "store_id".
                    if (store.acceptingOrders == 1 && (orderingEnabled || store.config.onlyScheduledOrders == 1)) {
                        availabilitySubject.onNext(true)
                        loadStoreIdAndRun {
                            runOnView(Runnable {
                                store.acceptsScheduledOrders()
                                val text = app.getString(R.string.open_until, openShift.end_pretty())
                                view.updateStoreStatus(true, text, list)
                            })
                        }
                    } else {
                        availabilitySubject.onNext(false)
                        loadStoreIdAndRun {
                            runOnView(Runnable {
                                store.acceptsScheduledOrders()
                                val text = app.getString(R.string.store_unavailable_now)
                                view.updateStoreStatus(false, text, list)
                            })
                        }
                    }
                    // Set for any open shift, even when the status was unavailable, so the
                    // fallback after the loop is skipped.
                    openNow = true
                }
            }

            // Earliest shift of today that has not started yet
            val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = now
            // Shift starts are compared with this text as plain strings, which orders correctly
            // only when both use the same zero-padded 24-hour form. For example, at "14:05:00"
            // with shifts starting at "11:00:00", "18:00:00" and "19:30:00", only the last two are
            // later, and "18:00:00" is kept.
            val currentTime = SimpleDateFormat("HH:mm:ss", Locale.US).format(calendar.time)
            // Only the entry whose weekday matches today's name from DateHelper is searched.
            if (DateHelper.weekdayName(day) == hour.weekday) {
                for (shift in hour.shifts()) {
                    if (currentTime.compareTo(shift.start()) < 0) {
                        if (lowerShift == null || shift.start().compareTo(lowerShift.start()) < 0) {
                            lowerShift = shift
                        }
                    }
                }
            }
        }

        // With no open shift, a scheduled-only store that accepts orders counts as available.
        // Otherwise the next shift today gives "opens at", and with no such shift the store is
        // unavailable.
        if (!openNow) {
            if (store!!.acceptingOrders == 1 && store.config.onlyScheduledOrders == 1) {
                availabilitySubject.onNext(true)
                loadStoreIdAndRun {
                    runOnView(Runnable {
                        store.acceptsScheduledOrders()
                        val text = app.getString(R.string.accepting_scheduled_orders)
                        view.updateStoreStatus(true, text, list)
                    })
                }
                return
            }
            if (lowerShift != null) {
                availabilitySubject.onNext(false)
                // Copied to a val so the lambda captures a fixed shift.
                val finalLowerShift = lowerShift
                loadStoreIdAndRun {
                    runOnView(Runnable {
                        store.acceptsScheduledOrders()
                        val text = app.getString(R.string.opens_at, finalLowerShift!!.start())
                        view.updateStoreStatus(false, text, list)
                    })
                }
                return
            }
            availabilitySubject.onNext(false)
            loadStoreIdAndRun {
                runOnView(Runnable {
                    store.acceptsScheduledOrders()
                    val text = app.getString(R.string.store_unavailable_now)
                    view.updateStoreStatus(false, text, list)
                })
            }
        }
    }

    //region - Notifications -

    private fun requestNotifications() {
        // Brand and store are read from the injected appPreferences, and each result is passed to
        // the view as it is.
        val notificationsObs = webservices
                .notifications(appPreferences.getBrand(app), appPreferences.getStore(app))
                .compose(DefaultSchedulers.applySchedulers<NotificationsResponse>())
        notificationsObs.subscribe(object : OnNextSubscriber<Any?>() {
            override fun onNext(notifications: Any?) {
                runOnView(Runnable { mView.showNotifications(notifications) })
            }
        })
    }

    //endregion
}
