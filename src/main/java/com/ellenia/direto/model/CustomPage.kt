package com.ellenia.direto.model

/**
 * A page of the store's own content, such as its "about" page (slug "about").
 */
class CustomPage(
        val id: Int? = null,
        val slug: String? = null,
        val title: String? = null,
        val content: String? = null)
