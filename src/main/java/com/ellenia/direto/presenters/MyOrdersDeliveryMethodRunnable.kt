/*
 * A Runnable that asks a MyOrdersPresenter's view to open the delivery method chooser dialog.
 */
package com.ellenia.direto.presenters

class MyOrdersDeliveryMethodRunnable(private val presenter: MyOrdersPresenter) : Runnable {
    override fun run() {
        presenter.mView.showDeliveryMethodChooserDialog()
    }
}
