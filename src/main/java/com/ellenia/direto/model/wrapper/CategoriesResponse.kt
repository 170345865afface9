package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.wrapper.CategoriesList

/**
 * A store's menu. Equal menus give equal responses (and hash codes).
 */
data class CategoriesResponse(val data: CategoriesList? = null) {

    /**
     * Equality stops at each Category; its items are not compared.
     */
    fun data() = data
}
