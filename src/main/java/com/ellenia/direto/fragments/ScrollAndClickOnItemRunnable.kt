/*
 * When run, clicks a menu item on the user's behalf: if the fragment is active and the row at
 * position has its content view laid out, the item goes to the presenter as if tapped.
 */
package com.ellenia.direto.fragments

import android.view.View
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.MenuAdapter

internal class ScrollAndClickOnItemRunnable(private val subscriber: ScrollAndClickOnItemSubscriber,
                                            private val position: Int) : Runnable {
    override fun run() {
        if (!subscriber.fragment.isFragmentActive()) {
            return
        }

        val itemView = subscriber.fragment.layoutManager!!
                .findViewByPosition(position)

        // Only click once the item's content has been laid out
        itemView?.findViewById<View>(R.id.menu_item_content) ?: return

        // The row at subscriber.position must be a MenuAdapter.AdapterItem with a non-null item,
        // or the cast and !! throw.
        subscriber.fragment.storePresenter.onMenuItemClick((subscriber.fragment.adapter!!.rows[subscriber.position] as MenuAdapter.AdapterItem).item!!)
    }
}
