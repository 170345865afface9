package com.ellenia.direto.holders.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ellenia.direto.adapters.MenuAdapter

/**
 * Shows the store's address on a map, in whatever app the device has for it.
 */
class AddressClickListener(private val context: Context,
                           private val header: MenuAdapter.AdapterHeader) : View.OnClickListener {

    override fun onClick(view: View) {
        val address = header.address ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)))
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
