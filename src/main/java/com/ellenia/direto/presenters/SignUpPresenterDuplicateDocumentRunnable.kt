/*
 * Runnable that puts a duplicate-document error on the presenter view's document field and shows
 * the reset-password-by-document button.
 */
package com.ellenia.direto.presenters

import android.view.View
import com.ellenia.burgerEBeerSorocaba.R

internal class SignUpPresenterDuplicateDocumentRunnable(private val presenter: SignUpPresenter)
    : Runnable {

    override fun run() {
        val view = presenter.view

        view!!.mDocumentWrapper!!.error = view.getString(R.string.duplicate_document)
        view.mResetPasswordWithDocumentBtn!!.visibility = View.VISIBLE
    }
}
