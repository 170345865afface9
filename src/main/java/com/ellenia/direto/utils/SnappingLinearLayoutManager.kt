/*
 * A LinearLayoutManager whose smooth scroll stops with the target row's start aligned to the
 * list's start edge, then shifted by the pixel size of a dimension resource.
 */
package com.ellenia.direto.utils

import android.content.Context
import android.support.annotation.DimenRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/**
 * A list whose smooth scroll brings the row to the top, the offset below the top edge.
 */
class SnappingLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean,
                                  @DimenRes offsetRes: Int) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * A null context gives no offset.
     */
    private val offset: Int = context?.resources?.getDimensionPixelSize(offsetRes) ?: 0

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START

            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

            // The returned value is the distance the row moves. Adding offset shifts where it
            // rests, so with a 48px offset the row stops 48px past the start edge instead of on
            // it.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                    super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
