/*
 * Shows the per-option limit message when a chosen amount goes above the option's maximum. The
 * maximum selects the plural form and also fills the message along with the option name.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class ItemOptionsPresenterOptionSelectionOutOfRangeRunnable(private val presenter: ItemOptionsPresenter,
                                                                     private val maximumOptionQuantity: Int,
                                                                     private val name: String?) : Runnable {

    override fun run() {
        presenter.view.showSnackbar(presenter.app.resources.getQuantityString(R.plurals.invalid_selected_option_less_than,
                maximumOptionQuantity,
                name, maximumOptionQuantity))
    }
}
