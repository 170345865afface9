package com.ellenia.direto.interfaces

/**
 * An activity that hosts the log-in screens: it asks Smart Lock for the stored credential and hands
 * it to the listener, and logs the user out.
 */
interface LoginActivityInterface {
    fun requestCredentials()

    /**
     * Sets the listener that gets the credential requestCredentials finds.
     */
    fun setCredentialListener(listener: CredentialListener)

    fun logout()
}
