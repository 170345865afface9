/*
 * Menu action that sets the notifications item's icon to the drawable with the unread badge; menus
 * without that item are skipped, and activity!! requires an attached fragment.
 */
package com.ellenia.direto.fragments

import android.support.v4.content.ContextCompat
import android.view.Menu
import com.ellenia.burgerEBeerSorocaba.R

internal class ShowUnreadNotificationBadgeAction(private val fragment: StoreFragment) : (Menu) -> (Unit) {

    override fun invoke(menu: Menu) {
        menu.findItem(R.id.notifications)?.let {
            it.icon = ContextCompat.getDrawable(fragment.activity!!, R.drawable.ic_notifications_with_unread_badge)
        }
    }
}
