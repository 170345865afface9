/*
 * Waits on the chosen store. Its first non-null value detaches this observer and sends the e-mail
 * and document with the brand and that store's encoded name, and
 * SignUpPresenterResetPasswordInnerCallback takes the reply.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.model.entity.BasicStore

/**
 * Sends the password reset once the chosen store is known, then stops watching the store.
 */
internal class SignUpPresenterResetPasswordCallback(val presenter: SignUpPresenter, private val email: String,
                                                    private val document: String) : Observer<BasicStore> {

    override fun onChanged(store: BasicStore?) {
        // Null means no store yet, so it keeps waiting.
        if (store == null) return
        // Detached before sending, so one store value leads to one reset request.
        presenter.storeRepository.observeStore().removeObserver(this)
        val app = presenter.app
        app.webservices.resetPassword(AppPreferences.getInstance().getBrand(app), store.encodedName, email, document)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(SignUpPresenterResetPasswordInnerCallback(this))
    }
}
