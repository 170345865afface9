/*
 * Turns a Facebook access token into the app's logged-in user. loginWithToken sends the stored
 * brand, the store and the token to the server, and onGotLoginResponse chooses the outcome. A
 * valid user with a token is saved before success is reported. A user without a token goes to the
 * second log-in step. A failed status or a missing user logs out of Facebook and shows the
 * failure. Network errors also log out of Facebook, so a failed app log-in does not leave the
 * Facebook session behind.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.repositories.UserRepository
import com.facebook.login.LoginManager
import rx.Subscriber
import timber.log.Timber
import javax.inject.Inject

/**
 * The log-in screen's Facebook log-in: the token Facebook gave is exchanged on the server for the
 * app's user.
 */
class AuthenticationPresenter : SimplePresenter<AuthenticationFragment>() {

    /**
     * Set by the inject call in onCreate. The success path of onGotLoginResponse needs it, so
     * onCreate must run before loginWithToken.
     */
    @Inject lateinit var userRepository: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        // The toolbar takes the colour of the tabs below it.
        view.toolbarColor = ContextCompat.getColor(app, R.color.colorPrimary)
    }

    fun loginWithToken(facebookToken: String) {
        val preferences = AppPreferences.getInstance()
        app.webservices.facebookLogin(preferences.getBrand(app), preferences.getStore(app), facebookToken)
                .compose(DefaultSchedulers.applySchedulers())
                .subscribe(object : Subscriber<LoginResponse>() {
                    override fun onNext(response: LoginResponse) {
                        onGotLoginResponse(response)
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e, "Error trying to log in with Facebook")
                        LoginManager.getInstance().logOut()
                        runOnView(Runnable { view.hideLoading() })
                        runOnView(AuthenticationNetworkErrorRunnable(this@AuthenticationPresenter))
                    }
                })
    }

    /**
     * A user without a token still lacks profile fields: the second log-in step asks for them and
     * answers request 10, which the fragment takes as the log-in.
     */
    private fun onGotLoginResponse(response: LoginResponse) {
        val user = response.data()?.user()
        if (response.status() == "fail" || response.status() == "error" || user == null) {
            LoginManager.getInstance().logOut()
            runOnView(Runnable { view.hideLoading() })
            runOnView(AuthenticationFacebookFailedRunnable(this))
            return
        }

        val token = response.data()?.token()?.accessToken
        // isNullOrEmpty treats an empty token like a missing one. In both cases the user, already
        // known not to be null, is sent to the second step instead of being saved.
        if (token.isNullOrEmpty()) {
            runOnView(Runnable {
                view.hideLoading()
                view.startActivityForResult(IntentsFactory.createLoginSecondStepIntent(view.activity, user), 10)
            })
        } else {
            // hideLoading and onLoginSuccess run only after saveUser calls back, so the fragment
            // reacts to a user that is already stored.
            userRepository.saveUser(user, token, Runnable {
                runOnView(Runnable {
                    view.hideLoading()
                    view.onLoginSuccess()
                })
            })
        }
    }
}
