package com.ellenia.direto.model.entity

/**
 * A store's loyalty programme as offered to the user, and whether the cart uses it.
 */
class Loyalty(var isEnabled: Boolean? = null, var isApplied: Boolean? = null)
