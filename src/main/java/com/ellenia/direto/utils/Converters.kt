/*
 * Maps cart lines (an item plus its chosen properties and options) to the lines a past order
 * keeps, and maps those lines back into cart items.
 */
package com.ellenia.direto.utils

import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.ItemsList
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions
import java.util.Random

/**
 * Turns cart lines into the lines a past order keeps, and back.
 */
object Converters {

    @JvmStatic
    fun toItemsList(items: List<ItemWithProperties>): ItemsList = ItemsList(ArrayList(items.map { line ->
        val item = line.item ?: Item()
        // A line with no item takes a default Item's fields; properties with no property are
        // dropped, and each kept one carries its options in a copy.
        ItemsList.Line(item.id, item.name, item.quantity, item.price, item.observation,
                line.properties.orEmpty().mapNotNull { it.property?.copy(options = it.options) })
    }))

    /**
     * Each restored item gets a new random cartId rather than one taken from the order's line.
     */
    @JvmStatic
    fun toCartItems(itemsList: ItemsList): List<ItemWithProperties> = itemsList.items.map { line ->
        ItemWithProperties(Item(id = line.id, name = line.name, price = line.price, quantity = line.quantity,
                observation = line.observation, cartId = Random().nextLong()),
                line.properties.orEmpty().map { PropertyWithOptions(it, it.options) })
    }
}
