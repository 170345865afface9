package com.ellenia.direto.holders.menu

import android.view.ViewTreeObserver
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.utils.Utils

/**
 * Keeps the height of the header's image, once it is laid out, for the toolbar that fades in as
 * the header scrolls away.
 */
class LayoutListener(private val holder: MenuHeaderViewHolder,
                     private val header: MenuAdapter.AdapterHeader) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val image = holder.mBackgroundImage
        // Early layout passes can report height 0. The listener stays until it sees a real height
        // and then removes itself.
        if (image.height > 0) {
            header.height = image.height
            Utils.removeLayoutListener(image, this)
        }
    }
}
