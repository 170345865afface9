package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * The lines of a past order, as kept in the purchase history and listed with the user's orders.
 * Each line keeps what it takes to put it back in the cart.
 */
class ItemsList(var items: ArrayList<Line> = ArrayList()) : JsonParcelable(), Iterable<ItemsList.Line> {

    /**
     * A for-each over an ItemsList walks items directly, in stored order.
     */
    override fun iterator() = items.iterator()

    /**
     * One cart line: the item, its amount, note and unit price, and the chosen properties with
     * their chosen options.
     */
    class Line(
            var id: Long = 0,
            var name: String? = null,
            var quantity: Int? = null,
            var price: Double? = null,
            var observation: String? = null,
            var properties: List<Property>? = null)

    /**
     * Only ItemsList is parcelled; its Lines travel inside its JSON, so Line needs no CREATOR.
     */
    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(ItemsList::class.java)
    }
}
