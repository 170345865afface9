package com.ellenia.direto.interfaces.presenters

/**
 * The sign-up form's presenter. birthday is in the server's form (yyyy-MM-dd).
 */
interface SignUpPresenterInterface {
    /**
     * Takes the raw form, passwordRepeat and termsChecked included, so checking them is left to
     * the implementer.
     */
    fun signUp(name: String, document: String, email: String, telephone: String, birthday: String,
               password: String, passwordRepeat: String, termsChecked: Boolean)
}
