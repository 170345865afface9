package com.ellenia.direto.fragments

/**
 * The page of the "Promotions" tab: [MemberGetMemberCodeFragment].
 */
internal class PromotionsNavigationAction(provider: NavigationItemsProvider) : NavigationAction(provider, MemberGetMemberCodeFragment::class.java)
