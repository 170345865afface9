/*
 * Runs the item options screen: it loads an item's properties once the store is known, tracks
 * chosen option amounts, enforces per-option and per-property limits, recomputes the price, and
 * writes the item with its chosen options into the cart. onCreate must run first, because it
 * builds the cached store and cart LiveData that every later step observes. onGotItem sets the
 * item and starts loadItem, and the response goes through showProperties to the view. Each
 * selectOption updates selectedOptionsMap and reprices, and addToCart validates and saves. When
 * editing, requestCategories runs once the store is loaded; it sets existingItem, whose options
 * are reapplied once when the properties arrive.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions
import com.ellenia.direto.model.wrapper.CategoriesResponse
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse
import com.ellenia.direto.model.wrapper.PropertyOptionAmount
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.direto.utils.observeOnce
import com.ellenia.burgerEBeerSorocaba.R
import java.util.ArrayList
import java.util.Random
import javax.inject.Inject
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class ItemOptionsPresenter : SimplePresenter<ItemOptionsFragment>() {

    @Inject lateinit var storeRepository: StoreRepository
    @Inject lateinit var cartRepository: CartRepository

    /**
     * Both caches are created in onCreate; whenStoreIsLoaded dereferences storeCache with !!, so
     * it fails if called earlier.
     */
    @JvmField var storeCache: CachedLiveData<BasicStore>? = null
    @JvmField var cartCache: CachedLiveData<CartWithItems>? = null
    private var store: BasicStore? = null
    private var cart: CartWithItems? = null
    private var item: Item? = null
    private var existingItem: ItemWithProperties? = null
    /**
     * Starts at 0.0, which onGotItem reads as "not priced yet". updatePrice then replaces it with
     * the price of one item including its options.
     */
    private var unitPrice: Double? = 0.0
    private var quantity: Int = 1
    private var optionsRestored: Boolean = false
    /**
     * Keyed by "propertyId-optionId". It also keeps entries with amount 0 left by single-choice
     * resets, so readers filter on amount where that matters.
     */
    @JvmField val selectedOptionsMap: ArrayMap<String, PropertyOptionAmount> = ArrayMap()
    private var propertiesRequest: Subscription? = null
    private var categoriesRequest: Subscription? = null
    /**
     * One subject per "propertyId-optionId" key, carrying the amount accepted for that option; a
     * rejected amount is replaced by amount - 1.
     */
    @JvmField val optionsRequestBehavior: ArrayMap<String, BehaviorSubject<Int>> = ArrayMap()
    /**
     * Cached so loadItem can reuse it instead of asking the server again; null makes
     * validateSelectedOptions refuse the add.
     */
    private var propertiesResponse: ItemPropertiesResponse? = null
    @JvmField var comment: String? = null
    /**
     * Non-null means an existing cart line is being edited, which switches addToCart into editing
     * mode.
     */
    @JvmField var cartItemId: Long? = null

    override fun onCreate(savedState: Bundle?) {

        // The repositories must be injected before onCreate builds the caches from them.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedState)

        storeCache = CachedLiveData(storeRepository.observeStore())
        // The cart is chosen by the active store id saved in preferences, with 0L when none is
        // saved.
        cartCache = CachedLiveData(cartRepository.getCartWithItems(
                AppPreferences.getInstance().getLong(AppPreferences.ACTIVE_STORE_ID, 0L)))

        setupColor()
    }

    private fun setupColor() {

        // A default color is applied at once, and the store's primary color replaces it when the
        // store arrives.
        runOnView { view.setupColor() }

        whenStoreIsLoaded { runOnView { view.setupColor(store?.primaryColor) } }
    }

    fun onGotItem(item: Item) {

        this.item = item
        // A price already computed is kept; otherwise the item's own price is used, so the first
        // call shows the base price.
        this.unitPrice = if (unitPrice != 0.0) unitPrice else this.item!!.price

        updatePrice()

        runOnView { view.refreshAmount(quantity) }
        whenStoreIsLoaded { loadItem(store) }
    }

    override fun onDestroy() {

        // Unsubscribing keeps a late properties response from reaching showProperties after
        // destroy.
        propertiesRequest?.unsubscribe()
        propertiesRequest = null
        selectedOptionsMap.clear()
        optionsRequestBehavior.clear()

        super.onDestroy()
    }

    private fun showProperties(response: ItemPropertiesResponse?) {

        // Saved before anything else, so that loadItem and validateSelectedOptions see this
        // response.
        this.propertiesResponse = response

        val responseProperties = response?.data?.properties

        if (responseProperties != null) {
            // Restoring runs before the view gets the properties, so the selections and their
            // emitted amounts already exist when the view draws them.
            restoreSelectedOptions(responseProperties)
            runOnView { view.setProperties(responseProperties) }
        } else {
            restoreSelectedOptions(null)
            runOnView { view.setProperties(ArrayList()) }
        }
    }

    private fun emitOptionAmount(propertyId: String?, optionId: String?, amount: Int) {

        // A null id appears as "null" inside the key string, so both ids together decide which
        // subject is used.
        var subject = optionsRequestBehavior["$propertyId-$optionId"]

        if (subject == null) {
            subject = BehaviorSubject.create()
            optionsRequestBehavior["$propertyId-$optionId"] = subject
        }

        // A BehaviorSubject keeps the last value, so a subscriber added later still receives the
        // current amount.
        subject!!.onNext(amount)

    }

    fun selectOption(property: Property, option: Option, amount: Int) {

        if (property.isSingleChoice()) {
            selectSingleChoiceOption(property, option, amount)
        } else {
            setOptionAmountWithLimit(property, option, amount)
        }

        // The price is recomputed after every selection, including rejected ones, because the map
        // may have changed.
        updatePrice()
    }

    // Selecting one option of a single choice property resets the other options of that property
    private fun selectSingleChoiceOption(property: Property, option: Option,
                                   amount: Int) {

        selectedOptionsMap["${property.id}-${option.id}"] =
                PropertyOptionAmount(property, option, amount)
        emitOptionAmount(property.id, option.id, amount)

        // An amount of 0 only clears this option. A nonzero amount resets the property's other
        // options that are already in the map; options never selected are left out. Example: with
        // A at 1, choosing B at 1 stores B=1, then A=0, and emits 0 for A.
        if (amount != 0) {
            selectedOptionsMap.values
                    .filter { it?.property?.id == property.id }
                    .map { it.option }
                    .filter { it?.id != option.id }
                    .forEach {
                        selectedOptionsMap["${property.id}-${it.id}"] =
                                PropertyOptionAmount(property, it, 0)
                        emitOptionAmount(property.id, it.id, 0)
                    }
        }
    }

    private fun setOptionAmountWithLimit(property: Property, option: Option,
                                         amount: Int) {
        // A missing option maximum means at most 1 of that option.
        val optionMaxQuantity = option.maxAmount ?: 1

        if (amount > optionMaxQuantity) {
            runOnView(ItemOptionsPresenterOptionSelectionOutOfRangeRunnable(this, optionMaxQuantity, option.name))
            // The map keeps its previous value for this option; only amount - 1 is emitted.
            emitOptionAmount(property.id, option.id, amount - 1)
        } else {
            val otherOptions = selectedOptionsMap.values
                    .filter { it?.property?.id == property.id }
                    .filter { it?.option?.id != option.id }

            // The property's total counts every other option of the property plus the new amount.
            // Example: max "3", others summing to 2 and amount 2 give 4 > 3, so an error shows and
            // 1 is emitted.
            val maxSelectableOptions = otherOptions.map { it.amount }.sum() + amount

            // A missing property max counts as 1 and a missing min as 0; a non-numeric value makes
            // parseInt throw NumberFormatException.
            if (maxSelectableOptions > Integer.parseInt(property.max ?: "1")) {
                val minQuantity = Integer.parseInt(property.min ?: "0")
                val maxQuantity = Integer.parseInt(property.max ?: "1")
                val propertyName = TextHelper.truncate(property.name)
                showOptionCountError(minQuantity, maxQuantity, propertyName)
                emitOptionAmount(property.id, option.id, amount - 1)
            } else {
                selectedOptionsMap["${property.id}-${option.id}"] =
                        PropertyOptionAmount(property, option, amount)
                emitOptionAmount(property.id, option.id, amount)
            }

        }
    }

    private fun updatePrice() {
        val values = selectedOptionsMap.values
        // Needs onGotItem to have set the item. The price of one item is computed on the io
        // scheduler and delivered on the main thread.
        item!!.calculateOneItemTotalPrice(values)
                .subscribeOn(DefaultSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Double>() {

                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        runOnView(ItemOptionsPresenterUpdatePriceErrorRunnable(this@ItemOptionsPresenter))
                    }

                    override fun onNext(price: Double) {
                        // unitPrice holds the price of one item, so a price of 12.5 with quantity
                        // 3 shows 37.5.
                        unitPrice = price
                        // The view shows the unit price times the quantity.
                        runOnView { view.updateTotal(unitPrice?.times(quantity)) }
                    }
                })
    }

    fun decrementQuantity() {
        // Quantity is clamped to 1..99, and each change reprices and refreshes the amount shown.
        quantity--
        quantity = if (quantity <= 0) 1 else quantity
        updatePrice()
        runOnView { view.refreshAmount(quantity) }
    }

    fun incrementQuantity() {
        quantity++
        quantity = if (quantity <= 99) quantity else 99
        updatePrice()
        runOnView { view.refreshAmount(quantity) }
    }

    fun addToCart() {
        // The button stays disabled after a successful add; it is enabled again only when
        // validation fails.
        runOnView { view.setAddToCartEnabled(false) }

        val isEditting = cartItemId != null
        // Editing keeps the existing line's cartId, which is null if existingItem was never found.
        // A new line gets a random Long.
        val cartItemId: Long? = if (isEditting) {
            existingItem?.item?.cartId
        } else {
            Random().nextLong()
        }

        val cartItem = item!!.copy(cartId = cartItemId, quantity = quantity,
                observation = comment, price = unitPrice)

        val selectedProperties = ItemWithProperties(cartItem, ArrayList())

        // Keeps one entry per property id, so each property is copied once.
        val groupedByProperty = selectedOptionsMap.values.distinctBy { it.property.id }

        // Copy each selected property with a new random id
        val groupedPropertiesWRandomId = groupedByProperty.map {
            it.property.copy(cartItemPropertyId = Random().nextLong(), cartItemId = selectedProperties.item?.cartId)
        }

        // Attach the selected options to each property
        val propertiesWithOptions = groupedPropertiesWRandomId.map { property ->
            val selectedOptions: List<Option> = selectedOptionsMap.values
                    .filter { it.property.id == property.id && it.amount > 0 }
                    .map { option ->
                        option.option.copy(cartItemPropertyId = property.cartItemPropertyId,
                                quantity = option.amount,
                                cartItemPropertyOptionId = Random().nextLong())
                    }
            // Options with amount 0, such as single-choice resets, are left out here, so a
            // property can end up with no options.
            PropertyWithOptions(property, selectedOptions)
        }

        // Keep only properties with options
        propertiesWithOptions
                .filter { it.options?.isEmpty() == false }
                .forEach { selectedProperties.properties = selectedProperties.properties!!.plus(it) }

        // On failure the view has already been told why, and the button is enabled again.
        if (!validateSelectedOptions(selectedProperties)) {
            runOnView { view.setAddToCartEnabled(true) }
            return
        }

        // The store field is refreshed first, so addItem gets both the current store and the cart.
        whenStoreIsLoaded {
            // The cart is read through its LiveData observer, which lets go after the first
            // cart, so the add is made once.
            whenCartIsLoaded { cart ->
                cartRepository.addItem(cart, store, selectedProperties, isEditting)
                runOnView(ItemOptionsPresenterAddToCartRunnable(this, isEditting))
            }
        }
    }

    /**
     * Checks run in order and the first failure returns false. With no properties response yet, it
     * shows a message and starts loadItem. Every property whose min is above 0 must appear among
     * the selected properties. Then each selected property's total must pass isValidQuantity.
     * forEach is inline, so return false exits this function.
     */
    private fun validateSelectedOptions(selectedProperties: ItemWithProperties): Boolean {

        if (propertiesResponse == null) {
            runOnView {
                view.showSnackbar(app.resources.getString(R.string.still_waiting_for_server_response))
            }
            whenStoreIsLoaded { loadItem(store) }
            return false
        }

        propertiesResponse?.data?.properties?.forEach { property: Property ->
            val min = if (property.min != null)
                Integer.parseInt(property.min)
            else
                0
            val propertyId = property.id

            // Selected properties contain only properties with at least one option of amount above
            // 0, so zero-amount entries do not count as selected.
            val isSelected = (selectedProperties.properties ?: ArrayList())
                    .any { it.property?.id == propertyId }

            if (!isSelected && min > 0) {
                runOnView {
                    view.scrollToPropertyHeader(property.name ?: "")
                }

                runOnView {
                    val errorMessage = app.resources
                            .getQuantityString(R.plurals.invalid_selected_property_at_least,
                                    min, TextHelper.truncate(property.name),
                                    min)
                    view.showSnackbar(errorMessage)
                }

                return false
            }
        }

        (selectedProperties.properties ?: ArrayList()).forEach { prop ->
            val minQuantity = Integer.parseInt(prop.property?.min ?: "0")
            // Here a missing max is read as 0, not 1 as in setOptionAmountWithLimit.
            val maxQuantity = Integer.parseInt(prop.property?.max ?: "0")
            // Each option adds its quantity, or 1 when the quantity is missing. Example: options
            // with quantities 2 and null sum to 3.
            val selectedQuantity: Int = prop.options?.fold(0) { acc, selItemOption ->
                acc + (selItemOption.quantity ?: 1)
            } ?: 0

            val isValid = ValidationUtil.isValidQuantity(minQuantity, maxQuantity, selectedQuantity)

            if (!isValid) {
                runOnView {
                    view.scrollToPropertyHeader(prop.property?.name ?: "")
                }

                val propertyName = TextHelper.truncate(prop.property?.name ?: "")
                showOptionCountError(minQuantity, maxQuantity, propertyName)

                return false
            }
        }

        return true
    }

    /**
     * Branch order matters: min == max is tested first, so min 0 and max 0 give the "exactly"
     * message. Min 0 alone gives "less than", max 0 alone gives "at least", and anything else
     * shows the min–max range. Example: min 2, max 2 shows "exactly 2".
     */
    private fun showOptionCountError(min: Int, max: Int,
                                     propertyName: String) {
        if (min == max) {
            runOnView {
                val errorMessage = app.resources
                        .getQuantityString(R.plurals.invalid_selected_property_exactly,
                                max, propertyName,
                                max)
                view.showSnackbar(errorMessage)
            }
        } else if (min == 0) {
            runOnView {
                val errorMsg = app.resources
                        .getQuantityString(R.plurals.invalid_selected_property_less_than,
                                max, propertyName,
                                max)
                view.showSnackbar(errorMsg)
            }
        } else if (max == 0) {
            runOnView {
                view.showSnackbar(app.resources
                        .getQuantityString(R.plurals.invalid_selected_property_at_least,
                                min,
                                propertyName, min))
            }
        } else {
            runOnView {
                view.showSnackbar(app.getString(R.string.invalid_selected_properties,
                        propertyName,
                        min, max))
            }
        }
    }

    /**
     * The callback runs once, as soon as the store is loaded, and refreshes the store field first.
     */
    fun whenStoreIsLoaded(function: () -> Unit) {
        // observeOnce fires for the first store only, and this.store is set before the callback,
        // which reads it.
        storeCache!!.observeOnce(this, Observer<BasicStore> { store ->
            this.store = store
            function()
        })
    }

    private fun loadItem(store: BasicStore?) {
        // A cached response is shown again without a request, which also runs
        // restoreSelectedOptions again; optionsRestored stops a second restore.
        if (propertiesResponse != null) {
            showProperties(propertiesResponse)
            return
        }

        // A request still in flight is not repeated.
        if (propertiesRequest != null && !propertiesRequest!!.isUnsubscribed) {
            return
        }

        runOnView { view.showLoading() }

        // Needs both store and item to be set; the request uses the brand, the store id and the
        // item id as a string.
        propertiesRequest = app.webservices
                .itemProperties(AppPreferences.getInstance().getBrand(app), store!!.id,
                        item!!.id.toString())
                .compose(DefaultSchedulers.applySchedulers<ItemPropertiesResponse>())
                .subscribe(object : Subscriber<ItemPropertiesResponse>() {

                    override fun onError(e: Throwable) {
                        // Any failure closes the screen with the generic error.
                        runOnView { view.showErrorAndFinish(app.getString(R.string.generic_error)) }
                    }

                    override fun onCompleted() {}

                    override fun onNext(response: ItemPropertiesResponse?) {
                        runOnView { view.hideLoading() }
                        showProperties(response)
                    }
                })
    }

    private fun whenCartIsLoaded(function: (CartWithItems?) -> Unit) {
        cartCache?.observe(this, object : Observer<CartWithItems> { override fun onChanged(cart: CartWithItems?) {
            // The observer removes itself on the first change, so the callback runs once for the
            // current cart.
            cartCache?.removeObserver(this)
            this@ItemOptionsPresenter.cart = cart
            function(cart)
        } })
    }

    /**
     * Used when editing: it finds the cart line's item in the menu, so it still exists, before the
     * item's properties are loaded.
     */
    fun requestCategories() {
        // A categories request still in flight is not repeated. store!! requires the store to have
        // been loaded already.
        if (categoriesRequest != null && !categoriesRequest!!.isUnsubscribed) {
            return
        }

        // The form stays hidden until the menu item is found; errors are ignored, so it stays
        // hidden on failure.
        runOnView { view.hideForm(true) }

        categoriesRequest = DeliveryApplication.getInstance().webservices
                .categories(AppPreferences.getInstance().getBrand(app), store!!.encodedName)
                .compose(DefaultSchedulers.applySchedulers<CategoriesResponse>())
                .subscribe(object : Subscriber<CategoriesResponse>() {

                    override fun onError(t: Throwable) {}

                    override fun onCompleted() {}

                    override fun onNext(response: CategoriesResponse) {
                        onGotCategoriesResponse(response)
                    }
                })
    }

    private fun onGotCategoriesResponse(response: CategoriesResponse) {
        // A response without categories is treated as the item no longer being editable.
        if (response.data == null || response.data!!.categories == null) {
            runOnView(ItemOptionsPresenterCannotEditRunnable(this))
            return
        }

        // This observer stays registered, so each cart change runs the lookup again.
        cartCache?.observe(this, Observer<CartWithItems> { cart ->
            this.cart = cart
            // The line is matched by cartItemId, the id of the cart line being edited.
            val cartItem = cart?.items?.firstOrNull { it.item?.cartId == cartItemId }
            if (cartItem == null) {
                runOnView(ItemOptionsPresenterCannotEditRunnable(this))
                return@Observer
            }
            // Set before the menu check, so restoreSelectedOptions can use it once the properties
            // load.
            existingItem = cartItem
            // All categories are searched for an item whose id matches the cart line's item id.
            val menuItem = response.data?.categories?.flatMap { it.items.orEmpty() }
                    ?.firstOrNull { it.id == cartItem.item?.id }
            if (menuItem == null) {
                runOnView(ItemOptionsPresenterCannotEditRunnable(this))
                return@Observer
            }
            runOnView {
                view.hideForm(false)
                // setItem on the view leads back to onGotItem and loadItem, whose response
                // restores the line's options.
                view.setItem(menuItem)
            }
        })
    }

    private fun restoreSelectedOptions(properties: List<Property>?) {
        // optionsRestored limits the restore to one time. Without it, each new properties response
        // would increase the quantity again and reapply the options.
        if (existingItem != null && !optionsRestored) {
            optionsRestored = true

            comment = TextHelper.firstNonEmpty(existingItem?.item?.observation)

            // Quantity goes up by calls to incrementQuantity, starting from 1. Example: a saved
            // quantity of 3 gives two calls, reaching 3.
            for (i in 1 until (existingItem?.item?.quantity ?: 1)) {
                incrementQuantity()
            }

            (existingItem!!.properties ?: ArrayList()).forEach { existingProperty ->
                (existingProperty.options ?: ArrayList())
                        .mapNotNull { findOptionAmount(properties, existingProperty, it) }
                        .forEach { optionAmount -> selectOption(optionAmount.property, optionAmount.option, optionAmount.amount) }
            }
        }
    }

    private fun findOptionAmount(properties: List<Property>?,
                                 propertyWithOptions: PropertyWithOptions,
                                 option: Option): PropertyOptionAmount? {

        // Looks for the response property with the saved property's id and, in it, the option with
        // the saved option's id. It returns the fresh Property and Option with the saved quantity
        // (default 1), or null when nothing matches.
        return properties?.mapNotNull { property ->
            property.options
                    ?.filter { propertyWithOptions.property?.id == property.id }
                    ?.filter { option.id == it.id }
                    ?.map { o -> PropertyOptionAmount(property, o, option.quantity ?: 1) }
                    ?.firstOrNull()
        }?.firstOrNull()
    }
}
