package com.ellenia.direto.model.entity

/**
 * The featured section at the top of a store's menu.
 */
data class FeaturedItems(@JvmField var title: String? = null)
