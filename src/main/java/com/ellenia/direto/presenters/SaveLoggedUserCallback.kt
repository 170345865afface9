package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.AuthenticationFragment
import com.google.android.gms.auth.api.credentials.Credentials

/**
 * The logged-in user is kept: Smart Lock keeps the e-mail and password unless they came from it,
 * and the log-in screen is done.
 */
internal class SaveLoggedUserCallback(private val presenter: LoginPresenter) : Runnable {
    override fun run() {
        // Everything here touches widgets and the activity, so it waits for the view on the main
        // thread.
        presenter.runOnView(Runnable {
            val view = presenter.view
            view.hideLoading()
            val credential = presenter.credential
            // Only credentials that did not come from Smart Lock are saved; with no credential the
            // save is skipped.
            if (view.mShouldSaveNewCredential && credential != null) {
                Credentials.getClient(view.requireActivity()).save(credential)
            }
            (view.parentFragment as AuthenticationFragment).onLoginSuccess()
        })
    }
}
