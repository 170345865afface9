/*
 * Removes the cart line matching the given EditCartItem. It looks for the line whose cartId equals
 * the item's itemId, then removes it through the parent ReviewOrderFragment's presenter
 * repository. After that it shows an undo snackbar and closes the sheet. The fragment's cart must
 * already be set when this runs.
 */
package com.ellenia.direto.fragments

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.EditCartAdapter
import com.ellenia.direto.presenters.ReviewOrderPresenter

import timber.log.Timber

class RemoveCartItemRunnable(private val fragment: EditCartFragment,
                             private val item: EditCartAdapter.EditCartItem) : Runnable {
    override fun run() {
        // If items is null or no line matches, nothing is removed and the sheet stays open.
        for (itemWithDetail in fragment.cart.items.orEmpty()) {
            if (itemWithDetail.item?.cartId == item.itemId) {
                val parentFragment = fragment.parentFragment

                if (parentFragment is ReviewOrderFragment) {
                    val presenter = parentFragment.presenter as ReviewOrderPresenter
                    presenter.mCartRepository
                            .removeItem(presenter.cart!!, itemWithDetail, null)
                    val text = parentFragment.resources.getString(R.string.cart_item_removed)

                    parentFragment.showSnackbar(text, parentFragment.resources.getString(R.string.undo), ItemDeletedUndoListener(parentFragment, itemWithDetail))
                } else {
                    Timber.e(Throwable(), "User tried to delete an item, but parent fragment was not ReviewOrderFragment")
                }

                // The sheet closes after the first match, whatever the parent's type.
                fragment.dismiss()
                return
            }
        }
    }
}
