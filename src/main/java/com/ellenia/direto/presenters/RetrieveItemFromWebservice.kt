package com.ellenia.direto.presenters

/**
 * Opens a cart line for editing once the store is known: the menu is asked for, to find the
 * line's item in it.
 */
class RetrieveItemFromWebservice(private val presenter: ItemOptionsPresenter,
                                 private val cartItemId: Long) : () -> Unit {

    override fun invoke() {
        // Set before asking, so the categories' answer knows which cart line to look for.
        presenter.cartItemId = cartItemId
        presenter.requestCategories()
    }
}
