package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.interfaces.PaymentFragmentInterface
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder
import com.ellenia.direto.utils.Converters
import javax.inject.Inject
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * A payment screen's presenter: it knows the chosen store, the cart and the address the order
 * goes to, and sends the order. Subclasses inject themselves before calling onCreate.
 */
abstract class PaymentPresenter : SimplePresenter<PaymentFragmentInterface>() {
    @Inject
    lateinit var storeRepository: StoreRepository
    @Inject
    lateinit var addressRepository: AddressRepository
    @Inject
    lateinit var carts: CartRepository
    @Inject
    lateinit var invoices: InvoiceRepository

    var store: Store? = null
    var address: Address? = null
    var cartWithItems: CartWithItems? = null

    private var cartLoaded = false
    private var addressLoaded = false
    private val modelsLoaded = BehaviorSubject.create<Boolean>()

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // store is read on the next line, so only a callback run during findStore counts. With no
        // active store id, 0 is looked up.
        storeRepository.findStore(AppPreferences.getInstance().getLong(AppPreferences.ACTIVE_STORE_ID, 0L)) { store = it }
        // No store means no cart, address or theme, and whenModelsLoaded actions never run.
        val store = store ?: return
        carts.getCartWithItems(store.id).observe(this, Observer { cart ->
            cartWithItems = cart
            // These are flags, not null checks: a null cart or address still counts as loaded.
            cartLoaded = true
            onModelLoaded()
        })
        addressRepository.getAddress(store.id).observe(this, Observer { address ->
            this.address = address
            addressLoaded = true
            onModelLoaded()
        })
        if (store.primaryColor.isNotEmpty()) {
            runOnView(Runnable { view.setThemeColor(store.primaryColor) })
        }
    }

    private fun onModelLoaded() {
        // hasValue makes this emit once; later cart or address changes update the fields but start
        // no new actions.
        if (cartLoaded && addressLoaded && !modelsLoaded.hasValue()) {
            // An empty code is shown when the cart has no voucher.
            runOnView(Runnable { view.setVoucherCode(cartWithItems?.cart?.voucher?.label ?: "") })
            modelsLoaded.onNext(true)
        }
    }

    /**
     * Runs the action once the store's cart and address are known.
     */
    fun whenModelsLoaded(action: () -> Unit) {
        // The BehaviorSubject replays its value, so first() runs the action at once if loaded,
        // otherwise on loading, and only once.
        modelsLoaded.first().subscribe { action() }
    }

    /**
     * Runs the action off the main thread, once the store's cart and address are known.
     */
    fun runInBackground(action: () -> Unit) {
        // The action runs on an io() thread, so it must not touch the view directly.
        whenModelsLoaded { Observable.just(action).observeOn(Schedulers.io()).subscribe { it() } }
    }

    /**
     * The invoice each time it is loaded again (InvoiceRepository.loadInvoices), not the one kept
     * when this is first observed: the order goes out on that load. With none kept the user wants
     * no invoice (type 0).
     */
    fun invoiceLiveData(): LiveData<Invoice> {
        val loaded = MediatorLiveData<Invoice>()
        // The first value the source gives is skipped; every later one passes through, with null
        // becoming an empty Invoice.
        var kept = true
        loaded.addSource(invoices.getInvoice()) { invoice ->
            if (kept) kept = false else loaded.value = invoice ?: Invoice()
        }
        return loaded
    }

    /**
     * Sends the order to pay on delivery.
     */
    fun submitOrder(invoice: Invoice, cart: CartWithItems?, paymentOrder: PaymentOrder, total: Double, discount: Double,
                    deliveryFee: Double): Observable<SubmitOrderResponse> {
        val order = orderRequest(invoice, cart, total, discount, deliveryFee)
        // A pay-on-delivery order carries its payment under "payment"; the online payment adds
        // card fields instead.
        order["payment"] = paymentOrder
        return app.webservices.submitOrder(AppPreferences.getInstance().getBrand(app), store!!.encodedName, order)
                .compose(DefaultSchedulers.applySchedulers())
    }

    /**
     * What the server stores of an order: its lines, address, schedule, voucher, notes, invoice and
     * amounts (total before discount, discount, delivery fee).
     */
    fun orderRequest(invoice: Invoice?, cart: CartWithItems?, total: Double, discount: Double,
                     deliveryFee: Double): MutableMap<String, Any?> = linkedMapOf(
            "items" to Converters.toItemsList(cart?.items ?: emptyList()).items,
            "address" to address,
            "scheduledTime" to cart?.cart?.scheduledTime?.takeIf { it > 0L },
            "voucher" to cart?.cart?.voucher?.takeIf { it.isActive == true },
            "loyalty" to (cart?.cart?.loyalty?.isApplied == true),
            "notes" to cart?.cart?.notes,
            "invoice" to invoice,
            "total" to total,
            "discount" to discount,
            "deliveryFee" to deliveryFee)

    /**
     * The checkout-done dialog's content for the order just sent; taken before the cart is
     * cleared, and kept for the screen recreated while the dialog shows.
     */
    fun checkoutDoneInfo(): CheckoutDoneDialogBuilder.ViewInfo {
        val info = CheckoutDoneDialogBuilder.ViewInfo(store, address, cartWithItems)
        // Stored statically so it outlives this presenter; a recreated screen gets it through
        // observeCheckout.
        lastCheckoutDoneInfo = info
        return info
    }

    /**
     * Hands over the checkout-done dialog's content of the last order sent.
     */
    fun observeCheckout(subscriber: Subscriber<in CheckoutDoneDialogBuilder.ViewInfo>) {
        // If nothing has been sent, the subscriber gets no call at all, not even onCompleted.
        val info = lastCheckoutDoneInfo ?: return
        // Delivered at once on the calling thread, then completed.
        Observable.just(info).subscribe(subscriber)
    }

    companion object {
        /**
         * Shared by every payment presenter and never cleared here, so it holds the last order
         * sent.
         */
        private var lastCheckoutDoneInfo: CheckoutDoneDialogBuilder.ViewInfo? = null
    }
}
