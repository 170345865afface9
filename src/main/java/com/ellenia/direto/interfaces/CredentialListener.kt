package com.ellenia.direto.interfaces

import com.google.android.gms.auth.api.credentials.Credential

/**
 * A screen that takes the credential Smart Lock keeps for the app (see LoginActivityInterface).
 */
interface CredentialListener {
    /**
     * Called with the credential found after requestCredentials on the hosting activity.
     */
    fun onCredentialRetrieved(credential: Credential)
}
