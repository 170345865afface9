package com.ellenia.direto.model.entity.wrapper

import com.ellenia.direto.model.entity.Cart

/**
 * A cart with its lines.
 */
class CartWithItems(@JvmField var cart: Cart? = null, var items: List<ItemWithProperties>? = null)
