/*
 * When run, briefly highlights the category row at position: it gives the row's content view a new
 * transition background and starts it, returning silently if the fragment is inactive or the row
 * or its content view is not laid out.
 */
package com.ellenia.direto.fragments

import android.graphics.drawable.TransitionDrawable
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.view.View
import com.ellenia.burgerEBeerSorocaba.R

internal class FlashCategoryAtPositionRunnable(private val fragment: StoreFragment,
                                               private val position: Int) : Runnable {
    override fun run() {
        if (!fragment.isFragmentActive()) {
            return
        }

        val view = fragment.layoutManager!!
                .findViewByPosition(position) ?: return

        val categoryContentView = view.findViewById<View>(R.id.menu_category_content) ?: return

        ViewCompat.setBackground(categoryContentView, ResourcesCompat
                .getDrawable(fragment.resources, R.drawable.yellow_to_white,
                        fragment.requireAppCompatActivity().theme))
        // The cast relies on the loaded drawable being a TransitionDrawable, and
        // startTransition(700) animates from its first layer to its second over 700 ms.
        val drawable = categoryContentView.background as TransitionDrawable
        drawable.startTransition(700)
    }
}
