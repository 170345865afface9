/*
 * Hosts the item options fragment, whose arguments carry an item or a cart_item_to_edit id from
 * the intent.
 */
package com.ellenia.direto.activities

import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.fragments.ItemOptionsFragment

/**
 * An item's options.
 */
class ItemOptionsActivity : DeliveryActivity() {
    override fun createMainFragment(): Fragment = ItemOptionsFragment()
}
