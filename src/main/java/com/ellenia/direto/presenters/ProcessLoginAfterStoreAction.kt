package com.ellenia.direto.presenters

import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers

/**
 * Sends the e-mail and password to the chosen store's log-in; the answer goes to
 * ProcessLoginResultCallback.
 */
internal class ProcessLoginAfterStoreAction(val presenter: LoginPresenter, private val email: String,
                                            private val password: String) : () -> Unit {
    override fun invoke() {
        val app = presenter.app
        // basicStore must be set before this runs, or !! throws; the log-in goes to that store.
        app.webservices.login(AppPreferences.getInstance().getBrand(app), presenter.basicStore!!.encodedName, email, password)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(ProcessLoginResultCallback(this))
    }
}
