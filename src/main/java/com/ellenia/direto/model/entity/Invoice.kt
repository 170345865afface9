package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * The invoice wanted for the order: type 1 for a company, with its document; 0 for none.
 */
class Invoice(var type: Int = 0, var document: String? = null) : JsonParcelable() {

    companion object {
        /**
         * Lets Android rebuild an Invoice from its parcelled JSON.
         */
        @JvmField
        val CREATOR = JsonParcelable.Creator(Invoice::class.java)
    }
}
