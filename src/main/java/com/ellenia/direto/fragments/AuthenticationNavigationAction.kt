package com.ellenia.direto.fragments

/**
 * The page of the "Authentication" tab: [AuthenticationFragment].
 */
internal class AuthenticationNavigationAction(provider: NavigationItemsProvider) : NavigationAction(provider, AuthenticationFragment::class.java)
