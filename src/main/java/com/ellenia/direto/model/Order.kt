package com.ellenia.direto.model

import com.ellenia.direto.model.entity.ItemsList
import java.util.Date

/**
 * An order of the user as the server lists it. A deliveryMethod above 0 is takeout.
 */
class Order(
        val id: Long? = null,
        val status: Int? = null,
        val repeatable: Boolean? = null,
        val deliverable: Boolean? = null,
        val deliveryMethod: Int? = null,
        val items: ItemsList? = null,
        val totalText: String? = null,
        val date: Date = Date())
