package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable
import com.ellenia.direto.model.wrapper.PropertyOptionAmount
import rx.Observable

/**
 * A menu item, or a line of the cart when cartId is set: then quantity, observation and price (the
 * unit price with the chosen options) describe the line.
 */
data class Item(
        var id: Long = 0,
        @JvmField var name: String? = null,
        @JvmField var description: String? = null,
        @JvmField var imageUrl: String? = null,
        @JvmField var status: String? = null,
        var inactiveMessage: String? = null,
        @JvmField var price: Double? = null,
        @JvmField var originalPrice: String? = null,
        @JvmField var priceType: String? = null,
        @JvmField var options: List<Option>? = null,
        var cartId: Long? = null,
        var quantity: Int? = null,
        var observation: String? = null) : JsonParcelable() {

    /**
     * The price of one unit: the item's price plus each chosen option's price times its amount.
     */
    fun calculateOneItemTotalPrice(selectedOptions: Collection<PropertyOptionAmount>): Observable<Double> =
            Observable.fromCallable { (price ?: 0.0) + selectedOptions.sumOf { (it.option.price ?: 0.0) * it.amount } }

    /**
     * Unit price example: price 10.0 plus one option at 2.5 with amount 2 gives 15.0. A null price
     * counts as 0.
     */
    companion object {
        /**
         * Android finds this field by name to rebuild an Item from its parcelled JSON.
         */
        @JvmField
        val CREATOR = JsonParcelable.Creator(Item::class.java)
    }
}
