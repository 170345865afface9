package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.formatCurrency
import com.ellenia.direto.model.PaymentMethod
import com.ellenia.direto.model.PaymentOrder
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.PaymentMethodsResponse
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.PurchaseHistoryRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.CartUtil
import com.ellenia.direto.utils.Converters
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.UnexpectedResponse
import com.ellenia.direto.utils.ValidationUtil
import com.google.firebase.iid.FirebaseInstanceId
import javax.inject.Inject
import rx.Observable
import rx.Subscriber
import rx.Subscription
import timber.log.Timber

/**
 * Presenter for choosing how to pay at checkout; collects the selection into paymentOrder and
 * submits the order once an invoice is loaded.
 */
class PaymentMethodsPresenter : PaymentPresenter() {
    // custom attributes
    var cartLiveData: CachedLiveData<CartWithItems>? = null

    // injections
    @Inject
    @JvmField
    var cartRepository: CartRepository? = null
    @Inject
    @JvmField
    var userRepository: UserRepository? = null
    @Inject
    @JvmField
    var purchaseHistoryRepository: PurchaseHistoryRepository? = null
    @Inject
    @JvmField
    var invoiceRepository: InvoiceRepository? = null

    private var loadSubscription: Subscription? = null
    private var responseSubscription: Subscription? = null
    private var paymentMethodsResponse: PaymentMethodsResponse? = null
    private var orderId: Long? = null
    private var paymentMethods: List<PaymentMethod>? = null
    private var total = 0.0
    private var deliveryFee = 0.0
    private var discount = 0.0
    private var needsChange = false
    /**
     * Method id to whether that method accepts change; filled from each payment methods response
     * and read when validating change on submit.
     */
    private val paymentMethodFlags = ArrayMap<Long, Boolean>()

    var paymentOrder = PaymentOrder()

    /**
     * Injection runs before super.onCreate so the repositories are set before the parent or the
     * observers below touch them.
     */
    override fun onCreate(bundle: Bundle?) {
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(bundle)
        store?.let { cartLiveData = CachedLiveData(carts.getCartWithItems(it.id)) }
        cartLiveData?.observe(this, Observer<CartWithItems> { loadPaymentMethods() })
        // The order is only sent from here: onProcessOrder triggers an invoice load and its
        // arrival calls sendOrder; a null invoice hides loading and shows the generic error.
        invoiceLiveData().observe(this, Observer<Invoice> { invoice ->
            if (invoice != null) {
                sendOrder(invoice)
            } else {
                runOnUiThread { view.hideLoading() }
                runOnUiThread { view.showMessage(app.getString(R.string.generic_error)) }
            }
        })
        runInBackground { calculateTotals() }
    }

    /**
     * Unchecks the cached methods so a cached response reused later does not come back with a
     * stale selection, and resets the order being built.
     */
    override fun onDestroy() {
        loadSubscription?.unsubscribe()
        loadSubscription = null
        responseSubscription?.unsubscribe()
        responseSubscription = null
        paymentMethods?.forEach { it.isSelected = false }
        paymentMethods = null
        paymentOrder = PaymentOrder()
        super.onDestroy()
    }

    /**
     * Handles paymentMethods response
     * @param response PaymentMethodsResponse
     */
    private fun onGotResponse(response: PaymentMethodsResponse?) {
        // A response without a methods list is treated as unexpected: nothing is stored and the
        // error view offers a retry that calls loadPaymentMethods again.
        var availableMethods = response?.paymentMethodsList?.paymentMethods
        if (availableMethods == null) {
            // this should not happen
            Timber.e(Throwable(), "Got no payment methods from webservice")
            runOnUiThread { view.showError(UnexpectedResponse(), Runnable { loadPaymentMethods() }) }
            return
        }

        // save response for future reference
        paymentMethodsResponse = response

        // sort methods
        if (availableMethods.size > 1) {
            // Sorted in place by id, so the stored response keeps this order too.
            availableMethods.sortBy { it.id }
        }

        // keep references to the payment methods in memory to reset their checked state in onDestroy
        paymentMethods = availableMethods

        // dispatch to the ui thread with new payload
        runOnUiThread { view.showPaymentMethods(paymentMethods!!, store?.settings?.paymentValue ?: 0.0) }
        // create an observable from the list of PaymentMethod objects returned by the webservice
        val paymentMethodsObservable = Observable.from(availableMethods)
        // subscribe to the paymentMethods observable to save the flag of each method
        paymentMethodsObservable.subscribe(object : OnNextSubscriber<Any?>() {
            override fun onNext(value: Any?) {
                value as PaymentMethod
                // A later response for the same id overwrites the earlier flag.
                paymentMethodFlags.put(value.id.toLong(), value.acceptsChange)
            }
        })
    }

    /**
     * Totals depend on needsChange, so this reruns on every method selection. Discount is what
     * remains after removing the discounted total and the delivery fee, e.g. total 50,
     * total_with_discount 40, delivery_fee 5 gives discount 5; missing keys count as 0. The amount
     * due, shown and checked for change, is total less discount.
     */
    private fun calculateTotals() {
        val totals = CartUtil.calculateTotals(cartWithItems?.cart, address, store!!, needsChange)
        val total = totals["total"] ?: 0.0
        this.total = total
        this.deliveryFee = totals["delivery_fee"] ?: 0.0
        val discount = total - (totals["total_with_discount"] ?: 0.0) - (totals["delivery_fee"] ?: 0.0)
        this.discount = discount
        runOnUiThread { view.showTotal(total - discount) }
    }

    /**
     * needsChange comes from the caller; without it any previous change amount is cleared to 0.0
     * so it is not submitted with the new method.
     */
    fun onPaymentMethodSelected(id: Long?, flag: String?, needsChange: Boolean) {
        runOnUiThread { view.setSelectedPaymentMethodId(id) } // select the payment method on the list
        paymentOrder.paymentMethodId = id
        paymentOrder.flag = flag
        this.needsChange = needsChange
        calculateTotals()
        if (needsChange) {
            runOnUiThread { view.showChangeInput() }
        } else {
            paymentOrder.change = 0.0
            runOnUiThread { view.hideChangeInput() }
        }
    }

    /**
     * When true the customer declares no change is needed, which skips the change check in
     * onProcessOrder.
     */
    fun onChangeToggled(withoutChange: Boolean) {
        paymentOrder.withoutChange = withoutChange
        runOnUiThread {
            if (withoutChange)
                view.disableChangeInput()
            else
                view.enableChangeInput()
        }
    }

    /**
     * Processes the order
     */
    fun onProcessOrder() {
        var shouldFinish = true
        // Change is validated only when the chosen method accepts change, the customer did not opt
        // out, and the amount fails ValidationUtil against the amount due; an id missing from
        // paymentMethodFlags skips the check.
        if (!ValidationUtil.isValidPaymentOrder(paymentOrder)) {
            shouldFinish = false
            runOnUiThread { view.showMessage(app.getString(R.string.should_select_payment_method)) }
        } else if (paymentMethodFlags[paymentOrder.paymentMethodId] == true
                && !ValidationUtil.isValidChange(total - discount, paymentOrder.change)
                && !paymentOrder.withoutChange) {
            // o metodo selecionado exige troco
            // e o troco nao foi validado
            shouldFinish = false
            runOnUiThread { view.showMessage(app.getString(R.string.invalid_change)) }
        }

        if (shouldFinish) {
            runOnUiThread { view.showLoading() }
            // load the user's invoice, the order is sent when it arrives
            runInBackground { invoiceRepository?.loadInvoices() }
        }
    }

    fun onCloseCheckoutDone() {
        runInBackground { cartRepository?.clearCart(store!!.id, null) } // Clean order on repository
    }

    private fun loadPaymentMethods() {
        // Only the first call reaches the webservice; later cart updates reuse the cached
        // response.
        if (paymentMethodsResponse == null) { // Only need to call webservice once
            runOnUiThread { view.showPaymentMethodsLoading() }
            loadSubscription = DeliveryApplication.getInstance().webservices.paymentMethods(
                    AppPreferences.getInstance().getBrand(app),
                    store!!.externalId
            ).compose(DefaultSchedulers.applySchedulers()).subscribe(object : Subscriber<PaymentMethodsResponse>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    runOnUiThread { view.showError(e, Runnable { loadPaymentMethods() }) }
                }

                override fun onNext(response: PaymentMethodsResponse) {
                    onGotResponse(response)
                }
            })
        } else {
            onGotResponse(paymentMethodsResponse)
        }
    }

    private fun sendOrder(invoice: Invoice) {
        // Submits the order once, with the cart as it is now and the totals computed for it.
        cartLiveData?.value?.let { cart ->
            responseSubscription = submitOrder(invoice, cart, paymentOrder, total, discount, deliveryFee)
                    .subscribe(object : Subscriber<SubmitOrderResponse>() {
                        override fun onCompleted() {}

                        override fun onError(e: Throwable) {
                            runOnUiThread { view.hideLoading() }
                            // Submission failures always show the generic error; the throwable's
                            // message is not shown.
                            runOnUiThread(SendOrderErrorRunnable(this@PaymentMethodsPresenter))
                        }

                        override fun onNext(response: SubmitOrderResponse) {
                            onGotFinishOrderResponse(response)
                        }
                    })
        }
    }

    // region Resposta

    /**
     * @param response SubmitOrderResponse
     */
    private fun onGotFinishOrderResponse(response: SubmitOrderResponse) {
        // Any status other than exactly "success" is a failure. Missing-information errors take
        // priority, then a non-empty server message, then the generic error.
        val ok = response.status == "success"
        if (!ok) {
            runOnUiThread { view.hideLoading() }
            val message = response.message
            if ("user_missing_information" == response.errorCode) {
                if (response.data?.missingInformation != null) {
                    runOnUiThread { view.showFillAdditionalUserInfoDialog(response.data!!.missingInformation) }
                } else {
                    runOnUiThread { view.showFillAdditionalUserInfoDialog(emptyList()) }
                }
            } else if (message != null && message.isNotEmpty()) {
                runOnUiThread { view.showMessage(message) }
            } else {
                runOnUiThread(GenericErrorRunnable(this))
            }
            return
        }

        // aqui o pedido deu bom. colocar ref no historico de compras

        val orderWrapper = response.data!!
        val order = orderWrapper.order!!
        orderId = order.id // save orderId for future reference
        // A scheduledAt of 0 or below means an immediate order, recorded with the current time and
        // state WAITING.
        val scheduled = (cartWithItems?.cart?.scheduledTime ?: 0L) > 0L
        val scheduledTime = if (scheduled) cartWithItems?.cart?.scheduledTime ?: 0L else System.currentTimeMillis()
        val truncatedTotal = (total - discount).formatCurrency(app)
        val items = Converters.toItemsList(cartWithItems?.items ?: ArrayList())
        val state = if (scheduled) "SCHEDULED" else "WAITING"
        // The history entry uses the store_id preference rather than store, as does the cart
        // clearing below.
        val history = PurchaseHistory(orderId, AppPreferences.getInstance().getLong("store_id", 0L), scheduledTime, state, truncatedTotal, paymentOrder.flag, scheduled, items, address)
        purchaseHistoryRepository?.insert(history, null)

        // salva o push token atual do device
        val pushToken = FirebaseInstanceId.getInstance().token
        // Only a non-empty token overwrites the saved one, so a null token keeps the previously
        // saved value and that value is still registered.
        if (pushToken != null && pushToken.isNotEmpty()) {
            AppPreferences.getInstance().saveString("pushToken", pushToken)
        }
        // reenviar o push token
        val savedPushToken = AppPreferences.getInstance().getString("pushToken", "")
        if (savedPushToken.isNotEmpty()) {
            DeliveryApplication.getInstance().registerPushToken(savedPushToken, object : OnNextSubscriber<Any?>() {
                override fun onNext(value: Any?) {
                    // the response is not needed
                }
            })
        }
        // the dialog's content is taken before the cart is cleared
        val checkoutDoneInfo = checkoutDoneInfo()
        // limpa o pedido
        cartRepository!!.clearCart(AppPreferences.getInstance().getLong("store_id", 0L), null)
        // Cart clearing runs before checkout done is shown.
        runInBackground { runOnUiThread { view.hideLoading(); view.showCheckoutDone(checkoutDoneInfo) } }
    }

    // endregion
}
