/*
 * Runnable that shows the generic error string on the view reached through outer.outer.presenter
 * when run.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R

internal class ProcessZipOnNextRunnable(private val outer: ProcessZipSubscriber) : Runnable {

    override fun run() {
        outer.outer.presenter.view.showError(outer.outer.presenter.app.getString(R.string.generic_error))
    }
}
