/*
 * Presents the order-review screen: it gathers the active store, user, invoice, cart and delivery
 * address and pushes them to the fragment, and it applies or removes discounts such as loyalty,
 * member-get-member and vouchers. onCreate observes the active store, user and invoice. Each new
 * store id registers the cart and address observers for that store. Those observers keep the
 * fields and the two BehaviorSubjects current, and these drive totals, delivery-fee notes,
 * schedule state and upsell items. Public actions wait on the whenStoreIsLoaded, whenCartIsLoaded
 * and whenModelsAreLoaded gates, so they run only after the data they need has arrived. Network
 * calls go through Webservices with DefaultSchedulers, and their Subscriptions are kept in fields
 * so that overlapping requests can be cancelled or skipped.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.extensions.toArrayList
import com.ellenia.direto.extensions.formatCurrency
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.interfaces.presenters.ReviewOrderPresenterInterface
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.entity.Voucher
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.UserHasMemberGetMemberResponse
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse
import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import com.ellenia.direto.repositories.AddressRepository
import com.ellenia.direto.repositories.BusinessHouRepository
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.InvoiceRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UpsellItemsRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.CartUtil
import com.ellenia.direto.utils.DateHelper
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil

import icepick.State

import java.util.ArrayList

import javax.inject.Inject

import rx.Subscriber
import rx.Subscription
import rx.subjects.BehaviorSubject

class ReviewOrderPresenter : SimplePresenter<ReviewOrderFragment>(), ReviewOrderPresenterInterface {
	@Inject
	lateinit var mStoreRepository: StoreRepository
	@Inject
	lateinit var mUserRepository: UserRepository
	@Inject
	lateinit var mAddressRepository: AddressRepository
	@Inject
	lateinit var mCartRepository: CartRepository
	@Inject
	lateinit var mInvoiceRepository: InvoiceRepository
	@Inject
	lateinit var mBusinessHouRepository: BusinessHouRepository
	@Inject
	lateinit var mUpsellItemsRepository: UpsellItemsRepository
	@Inject
	lateinit var webservices: Webservices
	@Inject
	lateinit var appPreferences: AppPreferences
	/**
	 * Assigned in onCreate from the store repository. The store gates and the store observer both
	 * observe it, so it must not be read before onCreate.
	 */
	lateinit var mStoreLiveData: LiveData<Store>
	/**
	 * Latest cart emitted for the current store, or null before the first emission. Totals,
	 * discount text and schedule checks dereference it with !!.
	 */
	var cart: CartWithItems? = null

	/**
	 * Kept across recreation through the State annotation and the "business_hour" key read in
	 * onRestoreState. An empty or null list makes isScheduleOpen false.
	 */
	@JvmField
	@State
	var mBusinessHour: ArrayList<BusinessHour>? = null

	private var observerSubscription: Subscription? = null
	private var pendingSubscription: Subscription? = null
	private var loyaltySubscription: Subscription? = null
	private var addressSubscription: Subscription? = null
	private var memberGetMemberSubscription: Subscription? = null
	private var memberGetMemberResponse: UserHasMemberGetMemberResponse? = null
	private var totalWithDiscount: Double = 0.0
	private var store: Store? = null
	private var address: Address? = null
	private var user: User? = null
	private var invoice: Invoice? = null
	var ready: Boolean = false
	var addressCheck: Subscription? = null

	/**
	 * A BehaviorSubject replays its latest cart, so a whenCartIsLoaded call made after the cart
	 * arrived still runs at once.
	 */
	private var cartSubject: BehaviorSubject<CartWithItems> = BehaviorSubject.create()
	/**
	 * Holds the latest non-null address for the current store. whenAddressIsLoaded and
	 * refreshDeliveryFee read it.
	 */
	val addressSubject: BehaviorSubject<Address> = BehaviorSubject.create()

	/**
	 * ON CREATE
	 */

	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection must come first: the lateinit repositories are read below, and reading one
		// before it is set throws UninitializedPropertyAccessException.
		DeliveryApplication.getInstance().appComponent.inject(this)
		super.onCreate(savedInstanceState)

		mStoreLiveData = mStoreRepository.getActiveStore()

		runOnUi {
			mView.onRegisterLoginBroadcast()
			mView.hideLoyaltyButton()
			mView.hideMemberGetMemberButton()
		}

		// Only the store observer registers the cart and address observers, because both need a
		// store id.
		mStoreLiveData.observe(this, setupStoreObserver())
		mUserRepository.getCurrentUser().observe(this, setupUserObserver())
		mInvoiceRepository.getInvoice().observe(this, setupInvoiceObserver())
	}

	override fun onRestoreState(savedState: Bundle?) {
		super.onRestoreState(savedState)
		// A null bundle, or one without the key, leaves the current list unchanged.
		if (savedState != null) {
			if (savedState.containsKey("business_hour")) {
				mBusinessHour = savedState.getParcelableArrayList<BusinessHour>("business_hour")
			}
		}
	}

	override fun onDestroy() {
		// Each cancelled subscription is set to null, so later null checks see no request in
		// flight.
		observerSubscription?.let {
			it.unsubscribe()
			observerSubscription = null
		}
		loyaltySubscription?.let {
			it.unsubscribe()
			loyaltySubscription = null
		}
		addressSubscription?.let {
			it.unsubscribe()
			addressSubscription = null
		}
		addressCheck?.unsubscribe()
		super.onDestroy()
	}

	/**
	 * PUBLIC METHODS
	 */

	override fun onApplyLoyaltyProgram(storeId: Long) {
		whenCartIsLoaded {
			mCartRepository.applyLoyalty(storeId)
			runOnUi {
				mView.mLoyaltyRadio?.isChecked = true
			}
		}
	}

	override fun onRemoveAppliedLoyaltyProgram(storeId: Long) {
		whenCartIsLoaded {
			mCartRepository.removeLoyalty(storeId)
			runOnUi {
				mView.mLoyaltyRadio?.isChecked = false
				// Shows a zero loyalty discount right away instead of waiting for totals to be
				// recomputed.
				mView.showLoyaltyDiscount("0,00")
			}
		}
	}

	override fun applyMemberGetMember(storeId: Long) {
		// The stored response must hold a member with a voucher. onGotMemberGetMemberResponse
		// shows the button only once a member is present, and this method runs without waiting for
		// the cart.
		val responseVoucher = memberGetMemberResponse!!.wrapper!!.member!!.voucher
		mCartRepository.applyMemberGetMember(responseVoucher, storeId)
		runOnUi {
			val discount = buildDiscountText(responseVoucher)
			mView.mMgmRadio?.isChecked = true
			val description = responseVoucher.description ?: ""
			mView.mMemberGetMemberDescription = description
			mView.mMemberGetMemberDescriptionView!!.text = description
			mView.mMemberGetMemberButton!!.visibility = View.VISIBLE
			mView.showMemberGetMemberDiscount(discount)
			mView.hideVoucherButton()
			mView.hideVoucherDiscount()
		}
	}

	override fun onRemoveAppliedMemberGetMember(storeId: Long) {
		whenCartIsLoaded {
			mCartRepository.removeMemberGetMember(storeId)
			runOnUi {
				mView.mMgmRadio?.isChecked = false
				mView.showMemberGetMemberDiscount("0,00")
			}
		}
	}

	override fun onValidateVoucherCode(storeId: Long, voucherCode: String, subtotal: String) {
		whenStoreIsLoaded {
			// Cancels any earlier validation first, so only the result for the latest code reaches
			// the screen.
			pendingSubscription?.unsubscribe()
			pendingSubscription = ValidateVoucherCodeAction(this, storeId, voucherCode, subtotal)()
		}
	}

	/**
	 * The user tapped "next": checks what the order still lacks before paying.
	 */
	fun onAboutToGoToPayment(paymentPreference: Int) {
		whenCartIsLoaded {
			// Waits for the cart and then for the store; the action is invoked once both are
			// present.
			whenStoreIsLoaded(AboutToGoToPaymentAction(this, paymentPreference))
		}
	}

	/**
	 * Sends the address again for its current delivery fee, then opens the payment screen.
	 */
	fun checkAddressAndGoToPayments() {
		whenModelsAreLoaded(CheckAddressAndGoToPaymentsAction(this))
	}

	fun onChangeSchedule() {
		whenCartIsLoaded(ChangeScheduleAction(this))
	}

	/**
	 * Asks the server for the address's current delivery fee and keeps it, after an order the
	 * payment screen could not finish.
	 */
	fun refreshDeliveryFee() {
		whenModelsAreLoaded {
			// whenModelsAreLoaded has already waited for an address, so the subject holds a value
			// here.
			val address = addressSubject.value
			runOnUi { mView.showLoading() }
			app.webservices
					.setAddress(AppPreferences.getInstance().getBrand(app), store!!.hash, "", address.toRequestMap("address"))
					.compose(DefaultSchedulers.applySchedulers())
					.subscribe(UpdateOldDeliveryFeeSubscriber(this, address.copy()))
		}
	}

	/**
	 *  PRECONDITIONS
	 */

	fun whenStoreIsLoaded(callback: () -> Unit) {
		// The observer removes itself after the first non-null store, so each call runs its
		// callback once. A null emission is skipped and it keeps waiting.
		this.mStoreLiveData.observe(this, object : Observer<Store> {
			override fun onChanged(store: Store?) {
				if (store != null) {
					this@ReviewOrderPresenter.store = store
					callback()
					mStoreLiveData.removeObserver(this)
				}
			}
		})
	}

	fun whenCartIsLoaded(callback: () -> Unit) {
		// first() takes one cart and then ends, so the callback runs once. Errors are only
		// printed.
		this.cartSubject
				.filter { it != null }
				.first()
				.subscribe({ callback() }, { it.printStackTrace() })
	}

	private fun whenAddressIsLoaded(callback: () -> Unit) {
		this.addressSubject
				.filter { it != null }
				.first()
				.subscribe({ callback() }, { it.printStackTrace() })
	}

	fun whenModelsAreLoaded(callback: () -> Unit) {
		// Nested on purpose: the address wait starts only after a store is present, so callbacks
		// can rely on both.
		whenStoreIsLoaded {
			whenAddressIsLoaded(callback)
		}
	}

	/**
	 * CALLS
	 */

	fun saveInvoice(invoiceDocument: String, isCompanyInvoice: Boolean) {
		// A company invoice is type 1 and keeps the document. Otherwise it is type 0 with an empty
		// document.
		val invoice = Invoice(if (isCompanyInvoice) 1 else 0, if (isCompanyInvoice) invoiceDocument else "")
		runOnUi {
			mView.showInvoiceDocument(invoice)
		}
		mInvoiceRepository.saveInvoice(invoice)
	}

	fun updateName(name: String) {
		// An invalid name only shows a snackbar; the user is neither changed nor saved.
		if (!ValidationUtil.isValidName(name)) {
			runOnUi {
				mView.showSnackbar(app.getString(R.string.invalid_name))
			}
			return
		}
		// Requires the user observer to have delivered a user. The whole input goes into name and
		// lastName is cleared.
		user!!.name = name
		user!!.lastName = ""
		mUserRepository.save(user!!)
		runOnUi {
			mView.showUserName(name)
		}
	}

	fun saveAddress(address: Address) {
		whenStoreIsLoaded {
			updateOldDeliveryFee(address)
		}
	}

	/**
	 * CALLBACKS
	 */

	private fun buildMinimumOrderText(voucher: Voucher?): String {
		// A minimum of 0 or null falls below 0.01 and yields no text. For example, a min_order of
		// 25.0 gives the "only for orders above" text with 25.0 formatted as currency.
		if ((voucher?.min_order ?: 0.0) >= 0.01) {
			return app.getString(R.string.only_for_orders_above, voucher?.min_order.formatCurrency(app))
		}
		return ""
	}

	private fun buildDiscountText(voucher: Voucher?): String {
		// Fixed is checked before percentage. For a percentage voucher of 10 on a cart subtotal of
		// 80.0, the text is 8.0 formatted as currency. Any other kind falls back to its label.
		if (voucher!!.isFixed!!) {
			return voucher.value.formatCurrency(app)
		}
		if (voucher.isPercentage!!) {
			var discount = ""
			try {
				discount = (cart!!.cart!!.subtotal * voucher.value!! / 100.0).formatCurrency(app)
			} catch (e: NumberFormatException) {
			}
			return discount
		}
		return voucher.label ?: ""
	}

	private fun refreshInvoice() {
		// Does nothing until a store is known. The invoice document is locked only when the store
		// enables invoices and an invoice is already saved; otherwise it is unlocked.
		if (store != null) {
			if (store?.settings?.invoiceEnabled == true && invoice != null) {
				runOnUi {
					mView.lockInvoiceDocument()
					mView.showInvoiceDocument(invoice!!)
				}
				return
			}
			runOnUi {
				mView.unlockInvoiceDocument()
			}
		}
	}

	private fun updateVoucher(): Voucher? {
		val voucher = cart!!.cart!!.voucher
		// An inactive voucher is still returned. The callers below skip loyalty and
		// member-get-member only when the returned voucher is active.
		if (voucher != null && voucher.isActive!!) {
			val discount = buildDiscountText(voucher)
			val minimumOrder = buildMinimumOrderText(voucher)
			runOnUi {
				mView.showVoucherButton()
				mView.showVoucherInfo("", discount, minimumOrder)
			}
			return voucher
		}
		runOnUi {
			mView.showVoucherButton()
			mView.hideVoucherDiscount()
		}
		return voucher
	}

	private fun loadLoyalty(storeId: Long, voucher: Voucher?) {
		// An active voucher excludes the loyalty program, so no request is made.
		if (voucher != null && voucher.isActive!!) {
			return
		}
		// A new cart emission cancels the loyalty request still in flight, so only the newest
		// response is applied.
		if (loyaltySubscription != null && !loyaltySubscription!!.isUnsubscribed) {
			loyaltySubscription!!.unsubscribe()
		}
		// Without a user token there is no loyalty lookup, and the screen keeps the button hidden
		// as set in onCreate.
		if (mUserRepository.getToken().isEmpty()) {
			return
		}
		val webservices = DeliveryApplication.getInstance().webservices
		val brand = AppPreferences.getInstance().getBrand(app)
		val hash = store!!.hash
		val request = webservices
				.loyaltyProgram(brand, hash, mUserRepository.getToken())
				.compose(DefaultSchedulers.applySchedulers())
		loyaltySubscription = request.subscribe(object : Subscriber<UserLoyaltyResponse>() {
			override fun onNext(loyaltyResponse: UserLoyaltyResponse) { onGotLoyaltyResponse(storeId, loyaltyResponse) }
			override fun onCompleted() {}
			override fun onError(e: Throwable) {
				e.printStackTrace()
			}
		})
	}

	private fun loadMemberGetMember(storeId: Long, voucher: Voucher?) {
		if (voucher != null && voucher.isActive!!) {
			return
		}
		// While a request is still subscribed, the last response is reused
		if (memberGetMemberSubscription != null && !memberGetMemberSubscription!!.isUnsubscribed) {
			onGotMemberGetMemberResponse(storeId, memberGetMemberResponse)
			return
		}
		if (mUserRepository.getToken().isEmpty()) {
			return
		}
		val webservices = DeliveryApplication.getInstance().webservices
		val brand = AppPreferences.getInstance().getBrand(app)
		val hash = store!!.hash
		val request = webservices
				.userMemberGetMemberPrize(brand, hash, mUserRepository.getToken())
				.compose(DefaultSchedulers.applySchedulers())
		memberGetMemberSubscription = request.subscribe(object : Subscriber<UserHasMemberGetMemberResponse>() {
			override fun onNext(memberGetMemberResponse: UserHasMemberGetMemberResponse) {
				onGotMemberGetMemberResponse(storeId, memberGetMemberResponse)
			}

			override fun onCompleted() {}

			override fun onError(e: Throwable) {
				e.printStackTrace()
			}
		})
	}

	private fun updateOldDeliveryFee(address: Address) {
		// While an address request is in flight, later calls are ignored rather than queued.
		if (addressSubscription != null && !addressSubscription!!.isUnsubscribed) {
			return
		}
		// The saved copy is tied to the current store's id. It is stored locally only after the
		// server answers in onNext.
		val addressCopy = address.copy(storeId = store!!.id)
		val webservices = app.webservices
		val brand = AppPreferences.getInstance().getBrand(app)
		addressSubscription = webservices
				.setAddress(brand, store!!.hash, "", addressCopy.toRequestMap("address"))
				.compose(DefaultSchedulers.applySchedulers())
				.subscribe(object : Subscriber<Any?>() {
					override fun onNext(response: Any?) {
						mAddressRepository.save(addressCopy)
					}

					override fun onCompleted() {}
					override fun onError(e: Throwable) {
						e.printStackTrace()
					}
				})
	}

	private fun setBusinessHours(businessHour: List<BusinessHour>) {
		mBusinessHour = businessHour.toArrayList()
		runOnUi {
			mView.setBusinessHoursView(businessHour)
		}
	}

	private fun onGotCart(cart: CartWithItems) {
		runOnUi { mView.onGotCartView() }
		val shortDescription = StringBuilder(300)
		// Builds an HTML summary per item: a line of quantity, name and price, then grey lines for
		// each property's options and the observation. For example, options Cheddar and Bacon with
		// quantity 2 give "Cheddar, 2x Bacon" after the trim below.
		val items = cart.items ?: ArrayList()
		var first = true
		for (itemWithProperties in items) {
			if (itemWithProperties.item != null) {
				shortDescription.append(itemWithProperties.item!!.quantity).append("x ").append(itemWithProperties.item!!.name).append(" (").append(itemWithProperties.item!!.price.formatCurrency(app)).append(")")
				shortDescription.append("<br/>")
				shortDescription.append("<font color=\"#8b8b8b\">")
				for (propertyWithOptions in itemWithProperties.properties ?: ArrayList()) {
					if (propertyWithOptions.property != null) {
						shortDescription.append("  &nbsp&nbsp&nbsp\u2022 ").append(propertyWithOptions.property!!.name).append(": ")
						// Reset per property, so a property with no options keeps first true and
						// its ": " is not cut.
						first = true
						for (option in propertyWithOptions.options!!) {
							val value = option.name
							val quantity = option.quantity ?: 1
							if (quantity > 1) {
								shortDescription.append(quantity).append("x ")
							}
							shortDescription.append(value).append(", ")
							first = false
						}
						// Drops the trailing ", "
						if (!first) {
							shortDescription.setLength(shortDescription.length - 2)
						}
						shortDescription.append("<br/>")
					}
				}
				if (itemWithProperties.item != null) {
					if (itemWithProperties.item!!.observation != null && itemWithProperties.item!!.observation!!.isNotEmpty()) {
						shortDescription.append("  &nbsp&nbsp&nbsp\u2022 ").append(app.getString(R.string.observation, itemWithProperties.item!!.observation)).append("<br/>")
					}
				}
				shortDescription.append("</font>")
				shortDescription.append("<br/>")
				// Marks that at least one item was written, which makes the final trim of the
				// trailing line break safe.
				first = false
			}
		}
		// Drops the trailing "<br/>"
		if (!first) {
			// Five characters is the exact length of "<br/>". When no item was written, first is
			// still true and nothing is trimmed.
			shortDescription.setLength(shortDescription.length - 5)
		}
		// Totals, schedule, notes, upsell and business hours all read store!!, so they wait for
		// the store.
		whenStoreIsLoaded {
			runOnUi { mView.showCart(items, shortDescription.toString()) }
			onCalculateTotal()
			setupScheduleOption()
			setDeliveryFeeNotes()
			requestUpsellItems(cart)
			requestBusinessHours(store!!.encodedName)
			refreshInvoice()
		}
	}

	fun onCalculateTotal() {
		// Needs both address and cart; until both arrive nothing is shown. store!! is set before
		// the cart observer exists.
		if (address != null && cart != null) {
			val totals = CartUtil.calculateTotals(cart!!.cart, address, store!!, false)
			val total = totals["total"]
			// Missing discounts count as 0.0, while total and delivery fee pass through as they
			// are, possibly null.
			val loyaltyDiscount = Utils.coalesce(totals["loyalty_discount"], 0.0)
			val voucherDiscount = Utils.coalesce(totals["voucher_discount"], 0.0)
			val memberGetMemberDiscount = Utils.coalesce(totals["member_get_member_discount"], 0.0)
			val deliveryFee = totals["delivery_fee"]
			// Kept in a field; it is 0.0 when the totals map has no such entry.
			totalWithDiscount = totals["total_with_discount"] ?: 0.0
			runOnUi {
				mView.showTotals(total, deliveryFee, loyaltyDiscount, voucherDiscount, memberGetMemberDiscount)
			}
		}
	}

	private fun requestUpsellItems(cart: CartWithItems) {
		val itemIds = cart.items?.map { it.item?.id.toString() } ?: emptyList()
		mUpsellItemsRepository
				.requestUpsellItems(itemIds, store!!.hash)
				.observe(this, Observer { upsellResult ->
					if (upsellResult is UpsellItemsRepository.Result.Success) {
						if (upsellResult.upsellItems != null && upsellResult.upsellItems.isNotEmpty()) {
							runOnUi { mView.showUpsellItems(upsellResult.upsellItems) }
						} else {
							runOnUi { mView.hideUpsellItems() }
						}
					}
				})
	}

	private fun requestBusinessHours(storeHash: String?) {
		mBusinessHouRepository.getBusinessHours(storeHash).observe(this, Observer { list ->
			if (list != null) {
				setBusinessHours(list)
			}
		})
	}

	private fun setupScheduleOption() {
		// A scheduled time above 0 takes precedence. Otherwise the schedule is cleared and the
		// store's open or closed state is shown.
		if ((cart!!.cart!!.scheduledTime ?: 0L) > 0L) {
			val schedule = DateHelper.formatSchedule(mView.context, cart!!.cart!!.scheduledTime)
			runOnUi { mView.showSchedule(schedule) }
			return
		}
		runOnUi { mView.clearSchedule() }
		if (store!!.isOpen()) {
			runOnUi { mView.showOpenStore() }
			return
		}
		runOnUi { mView.showClosedStore() }
	}

	private fun setDeliveryFeeNotes() {
		address?.let { currentAddress ->
			val notes = ArrayList<String>()
			// The increased-fee note applies only to a paid delivery fee that is marked as
			// increased.
			if (!currentAddress.isFreeDelivery()) {
				val deliveryFee = currentAddress.deliveryFee
				if (deliveryFee != null && deliveryFee.isIncreased()) {
					notes.add(app.getString(R.string.delivery_fee_increased_until, currentAddress.deliveryFee?.increasedUntil))
				}
			}
			val freeDeliveryFrom = store?.settings?.freeDeliveryFrom ?: 0.0
			// A free-delivery threshold below 0.01, including a missing one, is treated as unset.
			// The notes view is updated only when at least one note exists.
			if (freeDeliveryFrom >= 0.01) {
				notes.add(app.getString(R.string.free_delivery_fee_from, freeDeliveryFrom.formatCurrency(app)))
			}
			if (notes.size > 0) {
				runOnUi {
					mView.showDeliveryFeeNotes(notes)
				}
			}
		}
	}

	private fun onGotMemberGetMemberResponse(storeId: Long, memberGetMemberResponse: UserHasMemberGetMemberResponse?) {
		// Stored even when null or memberless; applyMemberGetMember later reads this field.
		this.memberGetMemberResponse = memberGetMemberResponse
		whenCartIsLoaded {
			if (memberGetMemberResponse?.wrapper?.member != null) {
				runOnUi { mView.showMemberGetMemberButton() }
			}
		}
	}

	private fun onGotLoyaltyResponse(storeId: Long, loyaltyResponse: UserLoyaltyResponse?) {
		// Drops a response meant for a store other than the current one.
		if (store != null && store!!.id != storeId) {
			return
		}
		if (loyaltyResponse != null && loyaltyResponse.status() == "success" && loyaltyResponse.data()?.isEnabled == true) {
			val cartStoreId = cart!!.cart!!.storeId
			// Re-applies loyalty only when the cart belongs to this store and already had loyalty
			// applied, so the discount survives a refreshed program.
			if (cartStoreId != null && cartStoreId == storeId && cart!!.cart!!.loyalty != null && cart!!.cart!!.loyalty!!.isApplied!!) {
				onApplyLoyaltyProgram(storeId)
			}
			mCartRepository.saveLoyalty(storeId, loyaltyResponse.data()!!)
			runOnUi {
				mView.onGotLoyaltyResponseView(loyaltyResponse)
			}
			return
		}
		// A failed, disabled or missing program deletes the saved loyalty for the store.
		mCartRepository.deleteLoyalty(storeId)
		runOnUi {
			mView.onGotLoyaltyResponseEmptyView()
		}
	}

	fun onGotVoucherResponse(storeId: Long, voucherCodeResponse: VoucherCodeResponse?) {
		whenStoreIsLoaded(GotVoucherResponseAction(this, storeId, voucherCodeResponse))
	}

	private fun isScheduleOpen(): Boolean {
		// True when at least one business hour reports open. An unknown list counts as closed.
		return (mBusinessHour ?: ArrayList()).filter { it.isOpen() == true }.any()
	}

	private fun isScheduled(): Boolean {
		return (cart!!.cart!!.scheduledTime ?: 0L) > 0L
	}

	private fun isStoreOpen(): Boolean {
		return store!!.isOpen()
	}

	/**
	 * OBSERVERS
	 */

	private fun setupStoreObserver(): Observer<Store> = Observer { store ->
		if (store != null) {
			// Cart and address observers are keyed by store id, so they are registered only when a
			// store with another id arrives; a later emission of the same store is only shown.
			val storeChanged = this.store?.id != store.id
			this.store = store
			runOnUi { mView.showStore(store) }
			if (storeChanged) {
				setupCartObserver(store.id)
				setupAddressObserver(store.id)
			}
		}
	}

	private fun setupUserObserver(): Observer<User> = Observer { user ->
		this.user = user
		if (user != null) {
			runOnUi {
				mView.showUserName(user.name ?: "")
			}
		}
	}

	private fun setupInvoiceObserver(): Observer<Invoice> = Observer { invoice ->
		this.invoice = invoice
		refreshInvoice()
	}

	private fun setupAddressObserver(storeId: Long) {
		// Two observers are registered on the address for this store. The second one keeps the
		// address field and subject current and recomputes totals and notes.
		mAddressRepository.getAddress(storeId).observe(this, SetAddressObserver(this))
		mAddressRepository.getAddress(storeId).observe(this, Observer { address ->
			this.address = address
			if (address != null) {
				addressSubject.onNext(address)
			}
			onCalculateTotal()
			setDeliveryFeeNotes()
		})
	}

	private fun setupCartObserver(storeId: Long) {
		mCartRepository.getCartWithItems(storeId).observe(this, Observer { cartWithItems ->
			this.cart = cartWithItems
			if (cartWithItems?.cart != null) {
				// Emitting before onGotCart lets waiting whenCartIsLoaded callbacks run before the
				// cart view is rebuilt.
				cartSubject.onNext(cartWithItems)
				val voucher = updateVoucher()
				loadLoyalty(storeId, voucher)
				loadMemberGetMember(storeId, voucher)
				// A scheduled order gets the remove-schedule button when the store is closed or no
				// business hour is open.
				if (isScheduled() && (!isStoreOpen() || !isScheduleOpen())) {
					runOnUi { mView.showRemoveScheduleButton() }
				}
				onGotCart(cartWithItems)
			}
		})
	}
}
