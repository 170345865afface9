package com.ellenia.direto.model.entity.wrapper

import com.ellenia.direto.model.entity.Item

/**
 * A cart line: the item and the properties chosen for it.
 */
class ItemWithProperties(var item: Item? = null, var properties: List<PropertyWithOptions>? = null)
