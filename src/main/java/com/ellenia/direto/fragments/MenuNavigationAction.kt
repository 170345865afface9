package com.ellenia.direto.fragments

/**
 * The page of the "Menu" tab: [StoreFragment].
 */
internal class MenuNavigationAction(provider: NavigationItemsProvider) : NavigationAction(provider, StoreFragment::class.java)
