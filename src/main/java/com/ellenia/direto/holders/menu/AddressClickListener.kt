package com.ellenia.direto.holders.menu

import android.content.Context
import android.view.View
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.IntentsFactory

/**
 * The address's "see map" shows the store's delivery areas on the map.
 */
class AddressClickListener(private val context: Context,
                           private val header: MenuAdapter.AdapterHeader) : View.OnClickListener {

    override fun onClick(view: View) {
        // The map opens only when the header has an address, but the address itself is not passed
        // on.
        if (header.address == null) return
        context.startActivity(IntentsFactory.createDeliveryFeesMapIntent(context))
    }
}
