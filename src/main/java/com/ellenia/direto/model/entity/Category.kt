package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * A menu category of a store.
 */
data class Category(
        var id: Long = 0,
        @JvmField var name: String? = null,
        @JvmField var description: String = "") : JsonParcelable() {

    /**
     * The category's items, in menu order.
     */
    var items: List<Item>? = null

    /**
     * Because items is declared outside the constructor, equals, hashCode and copy leave it out.
     */
    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(Category::class.java)
    }
}
