package com.ellenia.direto.fragments

import android.view.View
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.presenters.ReviewOrderPresenter

/**
 * The undo of a removed cart line: puts the line back in the cart.
 */
class ItemDeletedUndoListener(private val fragment: ReviewOrderFragment,
                              private val item: ItemWithProperties) : View.OnClickListener {

    override fun onClick(view: View) {
        // The fragment's presenter must be a ReviewOrderPresenter, or the cast throws
        // ClassCastException.
        val presenter = fragment.presenter as ReviewOrderPresenter
        // The line goes back into the presenter's current cart as it is at the moment of the undo.
        presenter.mCartRepository.addItem(presenter.cart, null, item, false)
    }
}
