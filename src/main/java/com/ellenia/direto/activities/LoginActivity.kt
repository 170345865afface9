package com.ellenia.direto.activities

import android.os.Bundle
import android.support.v4.app.Fragment
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.repositories.UserRepository
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import javax.inject.Inject

/**
 * The log-in and sign-up screen a step that needs a user opens; it finishes with RESULT_OK once the
 * user is logged in. The credential Smart Lock keeps goes to the form that listens for it.
 */
open class LoginActivity : DeliveryActivity(), LoginActivityInterface {

    @Inject lateinit var userRepository: UserRepository

    private var credentialListener: CredentialListener? = null
    private var credential: Credential? = null
    private var credentialsRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate because fragments restored there may call into
        // this activity.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun createMainFragment(): Fragment = AuthenticationFragment()

    /**
     * Asks Smart Lock once; a credential that comes before any form listens waits for the first.
     */
    override fun requestCredentials() {
        // The flag is never reset, so a failed or empty request is not retried in this instance.
        if (credentialsRequested) return
        credentialsRequested = true
        val request = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
        Credentials.getClient(this).request(request).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The credential is held until a listener is set.
                credential = task.result.credential
                deliverCredential()
            }
        }
    }

    /**
     * Setting a listener replaces the previous one, which then gets nothing more.
     */
    override fun setCredentialListener(listener: CredentialListener) {
        credentialListener = listener
        deliverCredential()
    }

    private fun deliverCredential() {
        val listener = credentialListener ?: return
        val retrieved = credential ?: return
        // The credential is cleared before delivery, so each retrieved credential reaches a
        // listener at most once.
        credential = null
        listener.onCredentialRetrieved(retrieved)
    }

    override fun logout() {
        // Clears the stored user and also the Facebook session.
        userRepository.clearUser()
        LoginManager.getInstance().logOut()
    }
}
