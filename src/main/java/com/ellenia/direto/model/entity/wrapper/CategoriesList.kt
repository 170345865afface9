package com.ellenia.direto.model.entity.wrapper

import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.FeaturedItems

/**
 * A store's menu: the featured section and the categories. Equal menus are equal, so an unchanged
 * menu is not drawn again.
 */
data class CategoriesList(
        val featuredItemsList: FeaturedItems? = null,
        val categories: List<Category>? = null)
