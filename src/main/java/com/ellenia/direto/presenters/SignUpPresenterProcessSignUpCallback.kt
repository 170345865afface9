/*
 * Waits on the chosen store. On its first non-null value it detaches itself and sends the form's
 * fields with the brand and that store's encoded name. The reply goes to
 * SignUpPresenterProcessSignUpInnerCallback, which passes it to the presenter.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.model.entity.BasicStore

/**
 * Sends the sign-up once the chosen store is known, then stops watching the store.
 */
internal class SignUpPresenterProcessSignUpCallback(
        val presenter: SignUpPresenter, private val name: String, private val document: String,
        private val email: String, private val telephone: String, private val birthday: String,
        private val password: String) : Observer<BasicStore> {

    override fun onChanged(store: BasicStore?) {
        // No store yet, so the observer stays attached for the next value.
        if (store == null) return
        // Detaching before the request keeps a later store change from sending a second sign-up.
        presenter.storeRepository.observeStore().removeObserver(this)
        val app = presenter.app
        app.webservices.signUp(AppPreferences.getInstance().getBrand(app), store.encodedName, name, document, email,
                telephone, birthday, password)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(SignUpPresenterProcessSignUpInnerCallback(this))
    }
}
