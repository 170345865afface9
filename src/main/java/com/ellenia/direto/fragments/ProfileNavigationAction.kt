package com.ellenia.direto.fragments

/**
 * The page of the "Profile" tab: [ProfileFragment].
 */
internal class ProfileNavigationAction(provider: NavigationItemsProvider) : NavigationAction(provider, ProfileFragment::class.java)
