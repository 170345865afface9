/*
 * Closes the screen with the cannot-edit message when the cart line or its menu item is missing.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class ItemOptionsPresenterCannotEditRunnable(private val presenter: ItemOptionsPresenter) : Runnable {

    override fun run() {
        presenter.view.showErrorAndFinish(presenter.app.getString(R.string.cannot_edit_item))
    }
}
