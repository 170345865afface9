/*
 * Draws the drawable as a line below every row except the last adapter position, inset 16dp inside
 * the list's own padding on both sides. getItemOffsets reserves the line's height under those
 * rows, and onDraw paints into that space. With no drawable set, nothing is reserved or drawn.
 */
package com.ellenia.direto.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A line under each row but the last, inset from both sides of the list.
 */
class DividerItemDecorationWithPadding(context: Context) : RecyclerView.ItemDecoration() {

    var drawable: Drawable? = null

    /**
     * 16dp in pixels; e.g. at density 2.0 the inset is 32px on each side.
     */
    private val padding = (16 * context.resources.displayMetrics.density).toInt()

    /**
     * At least 1px, so a drawable with no intrinsic height, such as a plain colour that reports
     * -1, still shows a line.
     */
    private fun dividerHeight() = Math.max(drawable?.intrinsicHeight ?: 0, 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // A row with no adapter position, such as one being removed, gets no space.
        if (drawable == null || position == RecyclerView.NO_POSITION || position >= last) {
            outRect.setEmpty()
        } else {
            outRect.set(0, 0, 0, dividerHeight())
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        val left = parent.paddingLeft + padding
        val right = parent.width - parent.paddingRight - padding
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= last) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding translationY makes the line follow its row while the row animates.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            divider.setBounds(left, top, right, top + dividerHeight())
            divider.draw(canvas)
        }
    }
}
