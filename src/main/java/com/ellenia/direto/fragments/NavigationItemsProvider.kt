/*
 * Builds the set of bottom-navigation entries for a StoreParentFragment. Each call returns a new
 * map from an id to a NavigationItemInfo. That value holds the tab's label and icon, the
 * navigation action run for it, and whether it is enabled by default. Labels come from the
 * fragment's string resources, and each action object is given this provider.
 */
package com.ellenia.direto.fragments

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.StoreParentFragment.NavigationItemInfo

/**
 * This class implements the no-argument function type, so it can be passed wherever a () -> Map
 * supplier is expected and run as provider().
 */
internal class NavigationItemsProvider(val storeParentFragment: StoreParentFragment) : () -> Map<String, NavigationItemInfo> {
    /**
     * mapOf keeps insertion order, so iteration yields menu, my_orders, my_profile, promotions,
     * cart, authentication. Each key repeats its entry's id, and only menu and cart are enabled by
     * default. getString needs the fragment attached to a context, so invoke this only while it is
     * attached.
     */
    override fun invoke(): Map<String, NavigationItemInfo> = mapOf(
            "menu" to NavigationItemInfo(
                    id = "menu",
                    navigationItem = AHBottomNavigationItem(storeParentFragment.getString(R.string.menu), R.drawable.ic_view_list),
                    navigationAction = MenuNavigationAction(this),
                    enabledByDefault = true),
            "my_orders" to NavigationItemInfo(
                    id = "my_orders",
                    navigationItem = AHBottomNavigationItem(storeParentFragment.getString(R.string.side_menu_my_orders), R.drawable.ic_orders),
                    navigationAction = OrdersNavigationAction(this),
                    enabledByDefault = false),
            "my_profile" to NavigationItemInfo(
                    id = "my_profile",
                    navigationItem = AHBottomNavigationItem(storeParentFragment.getString(R.string.side_menu_change_info), R.drawable.ic_person),
                    navigationAction = ProfileNavigationAction(this),
                    enabledByDefault = false),
            "promotions" to NavigationItemInfo(
                    id = "promotions",
                    navigationItem = AHBottomNavigationItem(storeParentFragment.getString(R.string.promotions), R.drawable.ic_loyalty),
                    navigationAction = PromotionsNavigationAction(this),
                    enabledByDefault = false),
            "cart" to NavigationItemInfo(
                    id = "cart",
                    navigationItem = AHBottomNavigationItem(storeParentFragment.getString(R.string.navigation_cart), R.drawable.ic_cart),
                    navigationAction = CartNavigationAction(this),
                    enabledByDefault = true),
            "authentication" to NavigationItemInfo(
                    id = "authentication",
                    navigationItem = AHBottomNavigationItem(storeParentFragment.getString(R.string.log_in), R.drawable.ic_person),
                    navigationAction = AuthenticationNavigationAction(this),
                    enabledByDefault = false))
}
