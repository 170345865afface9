package com.ellenia.direto.model.entity

/**
 * A menu category of a store.
 */
class Category(var id: Long = 0, var name: String? = null)
