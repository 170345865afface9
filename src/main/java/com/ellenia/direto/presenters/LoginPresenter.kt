/*
 * Drives the login and password-reset screen: it checks the typed email and password, sets or
 * clears field errors on the view, and only then starts the work. onCreate must run first, because
 * it injects the repositories and sets up basicStoreLiveData, which every later call relies on.
 * Login and reset requests are passed to runWhenStoreReady, so they wait until the store has been
 * delivered. Replies are handled by onGotLoginResponse and onGotResetPasswordResponse, which
 * either save the user or show a message.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.BasicStoreInterface
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.model.wrapper.ResetPasswordResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.ValidationUtil
import com.google.android.gms.auth.api.credentials.Credential
import javax.inject.Inject
import rx.Subscription
import timber.log.Timber

class LoginPresenter : SimplePresenter<LoginFragment>() {

    companion object
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var mUserRepository: UserRepository
    @Inject lateinit var mStoreRepository: StoreRepository

    /**
     * Holds the email and password of the latest attempt that passed validation; it stays null
     * until processLogin accepts the input.
     */
    internal var credential: Credential? = null

    private var loginSubscription: Subscription? = null
    private var resetPasswordSubscription: Subscription? = null

    /**
     * Set by runWhenStoreReady to the first non-null store it receives, just before the waiting
     * action runs.
     */
    internal var basicStore: BasicStoreInterface? = null
    /**
     * Assigned in onCreate; reading it before onCreate has run throws.
     */
    private lateinit var basicStoreLiveData: LiveData<BasicStore>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to happen before mStoreRepository is used below, because the lateinit
        // repositories are unset until this call.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)

        basicStoreLiveData = mStoreRepository.observeStore()
        // This observer lasts for the presenter's whole lifecycle, unlike the one-shot observers
        // that runWhenStoreReady adds.
        basicStoreLiveData.observe(this, BasicStoreObserver(this))
    }

    override fun onDestroy() {
        if (loginSubscription != null) {
            loginSubscription?.unsubscribe()
            loginSubscription = null
        }

        if (resetPasswordSubscription != null) {
            resetPasswordSubscription?.unsubscribe()
            resetPasswordSubscription = null
        }

        super.onDestroy()
    }

    /**
     * Each field is checked on every call, so each error is set or cleared on its own; for
     * example, a bad email with a good password shows only the email error and clears any old
     * password error.
     */
    fun processLogin(email: String, password: String) {
        val emailValid = ValidationUtil.isValidEmail(email)
        val passwordValid = ValidationUtil.isValidPassword(password)

        if (!emailValid) {
            runOnView(Runnable {
                val errorMessage = app.getString(R.string.invalid_email)
                view.setEmailError(errorMessage)
            })
        } else {
            runOnView(Runnable { view.setEmailError("") })
        }

        if (!passwordValid) {
            runOnView(Runnable {
                val errorMessage = app.getString(R.string.short_password)
                view.setPasswordError(errorMessage)
            })
        } else {
            runOnView(Runnable { view.setPasswordError("") })
        }

        // Login goes ahead only when both checks pass.
        if (emailValid && passwordValid) {
            runOnView(ProcessLoginStartRunnable(this))

            credential = Credential.Builder(email)
                    .setPassword(password)
                    .build()

            // The login action is held back until the store LiveData delivers a non-null value.
            runWhenStoreReady(ProcessLoginAfterStoreAction(this, email, password))
        }
    }

    fun processResetPassword(email: String) {
        if (ValidationUtil.isValidEmail(email)) {
            runOnView(ResetPasswordStartRunnable(this))
            runWhenStoreReady(ResetPasswordAfterStoreAction(this, email))
        } else {
            runOnView(Runnable {
                // The fragment must be attached here, since a null activity throws. If a view has
                // focus, the keyboard is hidden before the error snackbar is shown.
                val viewFocus = view.activity!!.currentFocus
                if (viewFocus != null) {
                    val inputService = view.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputService.hideSoftInputFromWindow(viewFocus.windowToken, 0)
                }
                val errorMessage = app.getString(R.string.invalid_email)
                view.showSnackbar(errorMessage)
            })
        }
    }

    // Runs the action once the store is loaded, then stops observing
    private fun runWhenStoreReady(action: () -> Unit) {
        // If the LiveData already holds a store, observe delivers it once the owner is active, so
        // the action can run at once. Null values are ignored and the observer keeps waiting.
        // Removing the observer after the action makes it one-shot, so later store updates do not
        // run the request again.
        val observer = object : Observer<BasicStore> {
            override fun onChanged(store: BasicStore?) {
                if (store != null) {
                    basicStore = store
                    action()
                    basicStoreLiveData.removeObserver(this)
                }
            }
        }

        basicStoreLiveData.observe(this, observer)
    }

    fun onGotLoginResponse(response: LoginResponse) {
        // Any status other than "fail" counts as success, and the !! chain throws if data, user,
        // token or accessToken is missing.
        if (response.status() == "fail") {
            runOnView(Runnable {
                // A message from the server takes priority over the default failure text.
                val errorMessage = response.message() ?: app.getString(R.string.log_in_failed)
                view.showSnackbar(errorMessage)
            })

            runOnView(LoginFailedRunnable(this))
        } else {
            val user = response.data()!!.user()!!
            val accessToken = response.data()!!.token()!!.accessToken!!
            mUserRepository.saveUser(user, accessToken, SaveLoggedUserCallback(this))
        }
    }

    fun onGotResetPasswordResponse(response: ResetPasswordResponse) {
        // For example, status "fail" with a null or empty message falls through to the generic
        // error.
        if (response.status() == "success") {
            runOnView(Runnable { view.finishResetPassword() })
        } else if (response.message() != null && response.message()!!.isNotEmpty()) {
            runOnView(ResetPasswordMessageRunnable(this, response))
        } else {
            // The Throwable is created here only to give the log entry a stack trace.
            Timber.e(Throwable(), "Error trying to reset password")
            runOnView(Runnable {
                val errorMessage = app.getString(R.string.generic_error)
                view.showSnackbar(errorMessage)
            })
        }
    }
}
