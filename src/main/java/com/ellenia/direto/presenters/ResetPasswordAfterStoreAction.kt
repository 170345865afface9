package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers

/**
 * Asks the server to e-mail a password reset to this address; the answer goes to
 * ResetPasswordResultCallback.
 */
internal class ResetPasswordAfterStoreAction(val presenter: LoginPresenter, private val email: String) : () -> Unit {
    override fun invoke() {
        val app = presenter.app
        // basicStore must be set before this runs, or !! throws; the reset goes to that store.
        app.webservices.resetPassword(AppPreferences.getInstance().getBrand(app), presenter.basicStore!!.encodedName, email, "")
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(ResetPasswordResultCallback(this))
    }
}
