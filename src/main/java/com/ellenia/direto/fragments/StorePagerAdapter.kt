package com.ellenia.direto.fragments

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * The pages of the store screen, read through the given functions each time the pager asks, so
 * tabs that are shown, hidden or reordered are seen on the next notify.
 */
class StorePagerAdapter(fragmentManager: FragmentManager,
               private val count: () -> Int,
               private val item: (Any) -> Fragment,
               private val itemPosition: (Any) -> Int,
               private val itemId: (Any) -> Long) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = count()

    override fun getItem(position: Int) = item(position)

    /**
     * Returning POSITION_NONE makes the pager drop that page on the next notify.
     */
    override fun getItemPosition(fragment: Any) = itemPosition(fragment)

    /**
     * FragmentPagerAdapter tags each page's fragment with this id, so a reused id brings back the
     * old fragment.
     */
    override fun getItemId(position: Int) = itemId(position)
}
