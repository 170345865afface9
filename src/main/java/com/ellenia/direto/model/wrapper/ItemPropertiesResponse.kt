package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Property

/**
 * The properties of a menu item, with their options.
 */
class ItemPropertiesResponse(val data: Data? = null) {

    /**
     * Properties default to null rather than an empty list, so readers must handle null.
     */
    class Data(val properties: List<Property>? = null)
}
