/*
 * signUp and resetPassword both show the loading state, then observe the chosen store with this
 * presenter as lifecycle owner and pass each store value to a callback object. Their answers are
 * handled by onGotSignUpResponse and onGotResetPasswordResponse. Each of these clears the loading
 * state on every path except a successful sign-up, where onSignedUp clears it once the user has
 * been saved.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.direto.interfaces.presenters.SignUpPresenterInterface
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.model.wrapper.ResetPasswordResponse
import com.ellenia.direto.model.wrapper.SignUpResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.ValidationUtil
import javax.inject.Inject

/**
 * The sign-up form: checks every field, creates the account on the chosen store's server and logs
 * it in. A taken e-mail or CPF offers a password reset instead.
 */
class SignUpPresenter : SimplePresenter<SignUpFragment>(), SignUpPresenterInterface {

    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var storeRepository: StoreRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so the lateinit repositories are already set
        // while the base class's onCreate runs.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Every field is checked, so all errors show at once; a valid field's error is cleared.
     */
    override fun signUp(name: String, document: String, email: String, telephone: String, birthday: String,
                        password: String, passwordRepeat: String, termsChecked: Boolean) {
        // Building the list runs all eight checks before all() looks at any result. Chaining them
        // with && would stop at the first failure, so the later fields' errors would be neither
        // shown nor cleared.
        val checks = listOf(
                check(ValidationUtil.isValidName(name), Runnable { view.setNameError(null) },
                        SignUpPresenterInvalidNameRunnable(this)),
                check(ValidationUtil.isValidDocument(document), Runnable { view.setDocumentError(null) },
                        SignUpPresenterInvalidDocumentRunnable(this)),
                check(ValidationUtil.isValidTelephone(telephone), Runnable { view.setTelephoneError(null) },
                        SignUpPresenterInvalidTelephoneRunnable(this)),
                check(ValidationUtil.isValidEmail(email), Runnable { view.setEmailError(null) },
                        SignUpPresenterInvalidEmailRunnable(this)),
                check(ValidationUtil.isValidBirthday(birthday), Runnable { view.setBirthdayError(null) },
                        SignUpPresenterInvalidBirthdayRunnable(this)),
                check(ValidationUtil.isValidPassword(password), Runnable { view.setPasswordError(null) },
                        SignUpPresenterShortPasswordRunnable(this)),
                check(passwordRepeat == password, Runnable { view.setRepeatPasswordError(null) },
                        SignUpPresenterInvalidRepeatPasswordRunnable(this)),
                check(termsChecked, Runnable { view.setTermsError(null) }, SignUpPresenterTermsRunnable(this)))

        if (checks.all { it }) {
            runOnView(Runnable { view.showLoading() })
            // With this presenter as lifecycle owner, the callback gets the current store and,
            // under LiveData rules, every later change while the presenter is active.
            storeRepository.observeStore().observe(this,
                    SignUpPresenterProcessSignUpCallback(this, name, document, email, telephone, birthday, password))
        }
    }

    private fun check(valid: Boolean, clearError: Runnable, showError: Runnable): Boolean {
        // Exactly one of the two runnables is posted for each field, and the result is passed on
        // to all().
        runOnView(if (valid) clearError else showError)
        return valid
    }

    /**
     * A created account comes logged in; otherwise the taken field is marked.
     */
    fun onGotSignUpResponse(response: LoginResponse) {
        // Any status other than fail or error counts as success, including a null status. The data
        // and its token are then required, and the !! operator throws if either is null.
        if (response.status() != "fail" && response.status() != "error") {
            val data = response.data()!!
            // onSignedUp is posted only when saveUser invokes this runnable, so the login success
            // is reported after saving.
            userRepository.saveUser(data.user(), data.token()!!.accessToken, Runnable {
                runOnView(Runnable { onSignedUp() })
            })
            return
        }

        runOnView(Runnable { view.hideLoading() })
        // Only the two duplicate codes get their own message; any other error code, or no code at
        // all, gets the generic one.
        when (response.errorCode) {
            SignUpResponse.DUPLICATE_DOCUMENT -> runOnView(SignUpPresenterDuplicateDocumentRunnable(this))
            SignUpResponse.DUPLICATE_EMAIL -> runOnView(SignUpPresenterDuplicateEmailRunnable(this))
            else -> runOnView(SignUpPresenterGenericErrorRunnable(this))
        }
    }

    private fun onSignedUp() {
        view.hideLoading()
        val event = Bundle()
        // mSignUpMethod is sent as the method parameter of the analytics sign_up event.
        event.putString("method", view.mSignUpMethod)
        view.analytics.firebaseAnalytics.logEvent("sign_up", event)
        (view.parentFragment as AuthenticationFragment).onLoginSuccess()
    }

    /**
     * Asks for a reset e-mail for the account of this e-mail or of this CPF (the other is empty).
     */
    fun resetPassword(email: String, document: String) {
        runOnView(Runnable { view.showLoading() })
        // This observes the store the same way signUp does, so a later change to the store can
        // send the reset callback again.
        storeRepository.observeStore().observe(this, SignUpPresenterResetPasswordCallback(this, email, document))
    }

    fun onGotResetPasswordResponse(response: ResetPasswordResponse) {
        runOnView(Runnable { view.hideLoading() })
        // Only the exact status success counts as success; any other status, including null, shows
        // the reset error.
        if (response.status() == "success") {
            runOnView(SignUpPresenterResetPasswordSuccessRunnable(this))
        } else {
            runOnView(SignUpPresenterResetPasswordErrorRunnable(this))
        }
    }
}
