/*
 * Loads the chosen store's notifications and marks them read. loadStore waits for the active
 * store, and loadNotifications then shows loading, fetches the list and hands the response to
 * NotificationsLoadedAction. If any notification is explicitly unread, a separate markRead request
 * follows, and its answer is ignored. setupColorObserver runs independently of this chain and
 * paints the action bar and status bar with the store colour. Only the list request is kept in
 * subscription and cancelled in onDestroy.
 */
package com.ellenia.direto.presenters

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.NotificationsFragment
import com.ellenia.direto.model.NotificationsResponse
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.GenericResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.StatusBarColor
import rx.Subscriber
import rx.Subscription
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

/**
 * The user's notifications from the chosen store. Once shown, they are marked read on the server,
 * so the store screen's badge stays clear.
 */
class NotificationsPresenter : SimplePresenter<NotificationsFragment>() {

    @Inject
    lateinit var storeRepository: StoreRepository

    @Inject
    lateinit var webservices: Webservices

    /**
     * Holds the latest list request only. The markRead request is not stored, so onDestroy does
     * not cancel it.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedState)
    }

    /**
     * The action bar (the screen's toolbar) and the status bar take the store's colour.
     */
    fun setupColorObserver() {
        // Each colour the repository reports repaints both bars, so a store change recolours a
        // screen that is already open.
        storeRepository.observeStoreColor(this) { color ->
            runOnView {
                view.requireAppCompatActivity().supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
                StatusBarColor.setColor(view.activity, color, true)
            }
        }
    }

    /**
     * Waits for the chosen store, then loads its notifications.
     */
    fun loadStore() {
        storeRepository.whenActiveStore(this) { store -> loadNotifications(store) }
    }

    private fun loadNotifications(store: Store) {
        // Read once so the list request and the markRead request that may follow name the same
        // brand.
        val brand = AppPreferences.getInstance().getBrand(app)

        runOnView { view.showLoading() }

        subscription = webservices.notifications(brand, store.encodedName)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<NotificationsResponse>() {
                    override fun onNext(response: NotificationsResponse) {
                        runOnView { view.hideLoading() }
                        // The list is drawn before the read check below, so the user sees the
                        // notifications with the state the server sent.
                        runOnView(NotificationsLoadedAction(this@NotificationsPresenter, response))

                        val notifications = response.notificationsList?.notifications.orEmpty()
                        // The check is read == false, not !read, so a null read value does not
                        // count as unread. A list whose entries are all true or null sends no
                        // markRead request.
                        if (notifications.any { it.read == false }) {
                            markRead(brand, store)
                        }
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e, "Error while loading notifications")
                        runOnView {
                            view.hideLoading()
                            // An IOException gets the network error message, and any other error
                            // gets the generic one.
                            view.showMessage(app.getString(
                                    if (e is IOException) R.string.generic_network_error else R.string.generic_error))
                        }
                    }
                })
    }

    private fun markRead(brand: String, store: Store) {
        webservices.markNotificationsRead(brand, store.encodedName)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : OnNextSubscriber<GenericResponse>() {
                    // The answer is not used. The notifications already on screen keep the read
                    // state they were loaded with.
                    override fun onNext(response: GenericResponse) {
                    }
                })
    }

    override fun onDestroy() {
        // Cancels a list request still in flight, so its callbacks do not reach the view after the
        // presenter is destroyed.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
