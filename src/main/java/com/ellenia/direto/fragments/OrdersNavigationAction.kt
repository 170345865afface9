package com.ellenia.direto.fragments

/**
 * The page of the "Orders" tab: [MyOrdersFragment].
 */
internal class OrdersNavigationAction(provider: NavigationItemsProvider) : NavigationAction(provider, MyOrdersFragment::class.java)
