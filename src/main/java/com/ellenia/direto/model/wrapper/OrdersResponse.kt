package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Order

/**
 * The user's past orders at a store, newest first.
 */
class OrdersResponse(val data: List<Order>? = null) : GenericResponse()
