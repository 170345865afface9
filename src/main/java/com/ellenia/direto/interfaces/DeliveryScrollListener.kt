package com.ellenia.direto.interfaces

/**
 * Told of each scroll of a DeliveryScrollView.
 */
interface DeliveryScrollListener {
    /**
     * scrollY is the view's vertical scroll offset in pixels.
     */
    fun onScrollChanged(scrollY: Int)
}
