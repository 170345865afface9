package com.ellenia.direto.fragments

import com.ellenia.direto.utils.OnNextSubscriber

/**
 * Once the menu has loaded, scrolls to the item row at the adapter position and then taps it,
 * after the row has been laid out.
 */
internal class ScrollAndClickOnItemSubscriber(val fragment: StoreFragment,
                                              val position: Int) : OnNextSubscriber<Boolean>() {

    override fun onNext(loaded: Boolean) {
        // Acts on the first value only, whatever its flag says.
        unsubscribe()
        if (!fragment.isFragmentActive()) {
            return
        }
        // Offset 0 brings the row to the top; the posted tap runs after that relayout.
        fragment.layoutManager!!.scrollToPositionWithOffset(position, 0)
        fragment.mRecyclerView!!.post(ScrollAndClickOnItemRunnable(this, position))
    }
}
