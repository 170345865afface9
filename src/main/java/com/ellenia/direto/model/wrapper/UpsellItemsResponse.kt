package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Item

/**
 * The items suggested for a cart.
 */
class UpsellItemsResponse(val data: List<Item>? = null) : GenericResponse()
