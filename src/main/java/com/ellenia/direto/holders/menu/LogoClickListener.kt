/*
 * Opens the header's logo image full screen by starting the photo intent from the given context.
 */
package com.ellenia.direto.holders.menu

import android.content.Context
import android.view.View
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.IntentsFactory

/**
 * Shows the store's logo full screen.
 */
class LogoClickListener(private val context: Context,
                        private val header: MenuAdapter.AdapterHeader) : View.OnClickListener {

    override fun onClick(view: View) {
        context.startActivity(IntentsFactory.createPhotoIntent(context, header.logoImage))
    }
}
