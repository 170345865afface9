package com.ellenia.direto.model.entity

import com.ellenia.direto.model.CustomPage

/**
 * The store's own content pages.
 */
class CustomPagesList : ArrayList<CustomPage>()
