package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * The lines of a past order, as kept in the purchase history.
 */
class ItemsList(var items: ArrayList<String> = ArrayList()) : JsonParcelable() {

    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(ItemsList::class.java)
    }
}
