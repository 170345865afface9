package com.ellenia.direto.interfaces

/**
 * The screen that holds the bottom tabs, as the pages inside it see it.
 */
interface BottomNavigationInterface {

    /**
     * Shows or hides the promotions (referral code) tab.
     */
    fun setMemberGetMemberVisible(isVisible: Boolean)

    /**
     * Shows or hides the whole bar of tabs, not a single tab.
     */
    fun setBottomNavigationVisible(visible: Boolean)
}
