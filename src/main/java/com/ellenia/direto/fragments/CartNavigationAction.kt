package com.ellenia.direto.fragments

/**
 * The page of the "Cart" tab: [ReviewOrderFragment].
 */
internal class CartNavigationAction(provider: NavigationItemsProvider) : NavigationAction(provider, ReviewOrderFragment::class.java)
