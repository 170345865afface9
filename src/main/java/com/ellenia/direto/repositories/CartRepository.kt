package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Cart
import com.ellenia.direto.model.entity.Loyalty
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.entity.Voucher
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import com.ellenia.direto.utils.Converters
import com.google.gson.reflect.TypeToken
import java.util.Random
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The cart of each store: its lines (items with their chosen options, amount and unit price) and
 * what the order carries beside them (schedule, voucher, loyalty, notes). Kept in the preferences.
 */
@Singleton
class CartRepository @Inject constructor() {
    /**
     * Nothing stored yet reads as no carts.
     */
    private val carts = MutableLiveData<Map<Long, CartWithItems>>().apply {
        value = readStored<Map<Long, CartWithItems>>(KEY, object : TypeToken<Map<Long, CartWithItems>>() {}.type) ?: emptyMap()
    }

    /**
     * A store with no kept cart gets a fresh empty one, which is not stored until saved.
     */
    private fun cartOf(storeId: Long) = carts.value.orEmpty()[storeId] ?: CartWithItems(Cart(storeId), emptyList())

    /**
     * Keeps the store's cart with its subtotal worked out again from its lines.
     */
    private fun saveCart(storeId: Long, cart: CartWithItems) {
        val items = cart.items.orEmpty()
        val header = cart.cart ?: Cart(storeId)
        header.storeId = storeId
        // Subtotal is the sum of unit price times amount; a missing amount counts as 1, a missing
        // price as 0. E.g. 2 × 10.0 + 1 × 5.5 = 25.5.
        header.subtotal = items.sumOf { (it.item?.price ?: 0.0) * (it.item?.quantity ?: 1) }
        val all = carts.value.orEmpty() + (storeId to CartWithItems(header, items))
        writeStored(KEY, all)
        carts.update(all)
    }

    /**
     * A change that leaves a kept cart as it was is not announced, so an observer that answers
     * each cart (the review's loyalty check) does not go round for ever.
     */
    private fun changeCart(storeId: Long, change: (Cart) -> Unit) {
        val cart = cartOf(storeId)
        // Compared as JSON, so any field change counts, not object identity.
        val before = gson.toJson(cart.cart)
        change(cart.cart!!)
        // A cart never kept is saved even unchanged, so the store's cart exists afterwards.
        if (carts.value.orEmpty()[storeId] != null && gson.toJson(cart.cart) == before) return
        saveCart(storeId, cart)
    }

    /**
     * Never null for a store: an empty cart is given until one is kept, without storing it.
     */
    fun getCartWithItems(storeId: Long): LiveData<CartWithItems> = Transformations.map(carts) { it[storeId] ?: cartOf(storeId) }

    /**
     * Null until the store's cart is kept, unlike getCartWithItems.
     */
    fun observeCart(storeId: Long): LiveData<Cart?> = Transformations.map(carts) { it[storeId]?.cart }

    /**
     * How many units the store's cart holds.
     */
    fun observeCartItems(storeId: Long): LiveData<Int?> =
            Transformations.map(carts) { all -> all[storeId]?.items.orEmpty().sumOf { it.item?.quantity ?: 1 } }

    fun fetchCart(storeId: Long, callback: () -> Unit) {
        // Stores an empty cart only when none is kept, so the callback can rely on one existing.
        if (carts.value.orEmpty()[storeId] == null) saveCart(storeId, cartOf(storeId))
        callback()
    }

    /**
     * Adds a line, or replaces the line with the same cartId when editing.
     */
    fun addItem(cart: CartWithItems?, store: BasicStore?, item: ItemWithProperties, isEditing: Boolean) {
        // The store given wins over the cart's own id; with neither, nothing is added.
        val storeId = store?.id ?: cart?.cart?.storeId ?: return
        val current = cartOf(storeId)
        // A new line gets a random cartId, which later edits and removals match on.
        if (item.item?.cartId == null) item.item = item.item?.copy(cartId = Random().nextLong())
        // Editing replaces each line with the same cartId; if none matches, nothing is added.
        val items = if (isEditing) current.items.orEmpty().map { if (it.item?.cartId == item.item?.cartId) item else it }
        else current.items.orEmpty() + item
        saveCart(storeId, CartWithItems(current.cart, items))
    }

    fun removeItem(cart: CartWithItems, item: ItemWithProperties, callback: Runnable?) {
        val storeId = cart.cart?.storeId ?: return
        val current = cartOf(storeId)
        // Lines are matched by cartId, not by position or content.
        saveCart(storeId, CartWithItems(current.cart, current.items.orEmpty().filter { it.item?.cartId != item.item?.cartId }))
        callback?.run()
    }

    fun clearCart(storeId: Long, callback: Runnable?) {
        val all = carts.value.orEmpty() - storeId
        writeStored(KEY, all)
        carts.update(all)
        callback?.run()
    }

    fun clearAllCarts() {
        writeStored(KEY, null)
        carts.update(emptyMap())
    }

    /**
     * Starts the store's cart afresh and hands it to the callback, which fills it.
     */
    fun repeatOrder(storeId: Long, callback: (Cart) -> Unit) {
        clearCart(storeId, null)
        // The cart handed to the callback is the freshly stored empty one.
        fetchCart(storeId) { callback(cartOf(storeId).cart!!) }
    }

    fun addItemsFromHistory(cart: Cart, storeId: Long, history: PurchaseHistory) {
        // History lines go after any lines already there.
        saveCart(storeId, CartWithItems(cart, cartOf(storeId).items.orEmpty() + Converters.toCartItems(history.items)))
    }

    fun setScheduledTime(storeId: Long, time: Long?) = changeCart(storeId) { it.scheduledTime = time }

    fun setNotes(storeId: Long, notes: String?) = changeCart(storeId) { it.notes = notes }

    /**
     * The store's programme as the server offers it; whether the cart uses it stays as it was.
     */
    fun saveLoyalty(storeId: Long, loyalty: Loyalty) =
            changeCart(storeId) { it.loyalty = Loyalty(loyalty.isEnabled, it.loyalty?.isApplied ?: false) }

    fun deleteLoyalty(storeId: Long) = changeCart(storeId) { it.loyalty = null }

    fun applyLoyalty(storeId: Long) = changeCart(storeId) { it.loyalty = (it.loyalty ?: Loyalty()).apply { isApplied = true } }

    /**
     * With no loyalty kept this changes nothing and announces nothing.
     */
    fun removeLoyalty(storeId: Long) = changeCart(storeId) { it.loyalty?.isApplied = false }

    fun applyMemberGetMember(voucher: Voucher, storeId: Long) = changeCart(storeId) { it.voucher = voucher }

    fun removeMemberGetMember(storeId: Long) = changeCart(storeId) { it.voucher = null }

    fun applyVoucherCode(response: VoucherCodeResponse, storeId: Long) = changeCart(storeId) { it.voucher = response.data }

    companion object {
        private const val KEY = "carts"
    }
}
