package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.MyOrdersFragment
import com.ellenia.direto.model.Order
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.ItemsList
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.OrdersResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.Converters
import rx.Subscriber
import rx.Subscription
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

/**
 * The user's orders at the chosen store, and repeating one of them: its items go back into the
 * cart, and the cart tab opens once the store has an address (or takeout) for it.
 */
class MyOrdersPresenter : SimplePresenter<MyOrdersFragment>() {

    @Inject
    lateinit var storeRepository: StoreRepository

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var cartRepository: CartRepository

    @Inject
    lateinit var addressRepository: AddressRepository

    @Inject
    lateinit var webservices: Webservices

    private var store: Store? = null

    private var subscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        // Injected before super.onCreate and before any observer is set up.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedState)

        // The orders are the logged-in user's: a log-in or log-out lists them again.
        userRepository.getCurrentUser().observe(this, Observer { refresh() })

        // Only a non-null store replaces the kept one, and each new store lists the orders again.
        storeRepository.getActiveStore().observe(this, Observer { store ->
            if (store != null) {
                this.store = store
                refresh()
            }
        })
    }

    /**
     * Lists the orders again; a guest gets none from the server.
     */
    fun refresh() {
        // Before a store is known there is nothing to ask for; the store observer calls again once
        // one arrives.
        val store = store ?: return

        // A request still running is dropped, so an older answer can't overwrite the newer list.
        subscription?.unsubscribe()

        runOnView {
            // The empty view hides while loading and shows again only when the answer holds no
            // orders.
            view.mEmptyView?.visibility = View.GONE
            view.showLoading()
        }

        subscription = webservices.orders(AppPreferences.getInstance().getBrand(app), store.encodedName)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<OrdersResponse>() {
                    override fun onNext(response: OrdersResponse) {
                        // A null list is treated as no orders.
                        val orders = response.data.orEmpty()
                        runOnView {
                            view.hideLoading()
                            view.adapter.setOrders(orders)
                            view.mEmptyView?.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Network failures (IOException) get the network message; anything else gets
                    // the generic one.
                    override fun onError(e: Throwable) {
                        Timber.e(e, "Error while loading the user's orders")
                        runOnView {
                            view.hideLoading()
                            view.showMessage(app.getString(
                                    if (e is IOException) R.string.generic_network_error else R.string.generic_error))
                        }
                    }
                })
    }

    /**
     * Keeps the address chosen for the repeated order as the store's address.
     */
    fun setAddress(address: Address) {
        val store = store ?: return
        addressRepository.saveAddress(address, store.id, null)
    }

    /**
     * Starts the store's cart afresh with the order's items; then the cart tab opens, or first the
     * delivery method is asked when the store has no address yet.
     */
    fun repeatOrder(order: Order) {
        val store = store ?: return

        // The order's items are added in the block handed to repeatOrder; a null items list is
        // replaced by an empty ItemsList.
        cartRepository.repeatOrder(store.id) {
            Converters.toCartItems(order.items ?: ItemsList()).forEach { item ->
                cartRepository.addItem(null, store, item, false)
            }
        }

        val address = addressRepository.getAddress(store.id)
        address.observe(this, object : Observer<Address> {
            override fun onChanged(current: Address?) {
                // Removed on the first value, so the tab opens or the dialog shows once per
                // repeat, not on every later address change.
                address.removeObserver(this)
                if (current != null) {
                    runOnView { view.selectCartTab() }
                } else {
                    // With no address yet, the user picks how to receive the order first.
                    runOnView(MyOrdersDeliveryMethodRunnable(this@MyOrdersPresenter))
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancels a pending order list when the presenter goes away.
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
