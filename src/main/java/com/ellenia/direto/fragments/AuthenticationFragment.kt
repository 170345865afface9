/*
 * Hosts a two-tab pager with sign-up and login pages, a shared toolbar and a loading overlay, and
 * drives Facebook login for both pages. While the fragment is started, a local
 * "ready_to_facebook_login" broadcast calls loginWithFacebook, which shows the overlay and opens
 * Facebook login asking for the email permission. The outcome comes back through onActivityResult
 * to the callback manager made in initUI, and a success hands the access token to
 * AuthenticationPresenter. onLoginSuccess then broadcasts "broadcast_login" and, unless the parent
 * is a StoreParentFragment, finishes the activity with RESULT_OK. mIsLoading survives recreation,
 * and initUI re-applies it to the overlay.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import butterknife.BindView

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.ViewPagerAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.presenters.AuthenticationPresenter
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential

import icepick.State

class AuthenticationFragment : BaseFragment(), CredentialListener {

    /**
     * Toolbar background colour used by setupToolbar, so set it before the toolbar is set up; left
     * at 0 the background is a fully transparent colour int.
     */
    var toolbarColor: Int = 0

    @BindView(R.id.tabs) @JvmField var mTabs: TabLayout? = null
    @BindView(R.id.toolbar) @JvmField var mToolBar: Toolbar? = null
    @BindView(R.id.viewpager) @JvmField var mViewPager: ViewPager? = null
    @BindView(R.id.loading_container) @JvmField var mLoading: View? = null
    /**
     * Kept across recreation by Icepick so initUI can show the overlay again after a rotation
     * during login.
     */
    @State @JvmField var mIsLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_authentication, container, false)
    }

    private var callbackManager: CallbackManager? = null
    private var facebookReceiver: BroadcastReceiver? = null

    override fun createPresenter(): BasePresenter {
        return AuthenticationPresenter()
    }

    /**
     * Inside a pager the fragment may already be resumed when its page becomes visible, so
     * onResume is called again here to request credentials for the page the user now sees. The
     * toolbar is also claimed again on every visible switch.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && isResumed) {
            onResume()
        }

        if (isVisibleToUser) {
            setupToolbar()
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the page the user actually sees asks the activity for credentials
        if (!userVisibleHint) return

        (activity as LoginActivityInterface).requestCredentials()
    }

    override fun initUI() {
        if (parentFragment !is StoreParentFragment) {
            setupToolbar()
        }

        // Both child pages get the same arguments bundle; the tab order is sign-up first, then
        // login.
        val signUpFragment = Fragment.instantiate(activity!!, SignUpFragment::class.java.name, arguments)
        val loginFragment = Fragment.instantiate(activity!!, LoginFragment::class.java.name, arguments)
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(signUpFragment, resources.getString(R.string.sign_up).toUpperCase())
        adapter.addFragment(loginFragment, resources.getString(R.string.already_have_account).toUpperCase())
        mViewPager!!.adapter = adapter
        mTabs!!.setupWithViewPager(mViewPager)
        mTabs!!.setSelectedTabIndicatorColor(ContextCompat.getColor(context!!, R.color.white))

        // The callback manager must exist before any Facebook result arrives, because
        // onActivityResult forwards to it with !!.
        callbackManager = CallbackManager.Factory.create()
        val fbLoginManager = LoginManager.getInstance()

        fbLoginManager.registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
            // Only the token string goes to the presenter, and the overlay stays visible.
            override fun onSuccess(loginResult: LoginResult) {
                (presenter as AuthenticationPresenter).loginWithToken(loginResult.accessToken.token)
            }

            override fun onCancel() {
                // The overlay for a cancel is already hidden in onActivityResult, because the
                // result code there is not RESULT_OK.
                showMessage(resources.getString(R.string.facebook_log_in_failed))
            }

            override fun onError(exception: FacebookException) {

            }
        })

        if (mIsLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun setupToolbar() {
        // Runs from both initUI and setUserVisibleHint and touches bound views, so the body goes
        // through whenInitialized.
        whenInitialized {
            mToolBar!!.title = resources.getString(R.string.log_in)
            mToolBar!!.setBackgroundColor(toolbarColor)
            appCompatActivity.setSupportActionBar(mToolBar)
            // Up is cleared first and set again only for a standalone screen, so inside a
            // StoreParentFragment the toolbar shows no back arrow.
            appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            if (parentFragment !is StoreParentFragment) {
                appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                mToolBar!!.setNavigationOnClickListener { appCompatActivity.onBackPressed() }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("ready_to_facebook_login")
        // A new receiver is made on each start and removed in onStop, so the broadcast starts
        // Facebook login only while the fragment is started.
        this.facebookReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loginWithFacebook()
            }
        }
        LocalBroadcastManager.getInstance(appCompatActivity).registerReceiver(this.facebookReceiver!!, intentFilter)
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(appCompatActivity).unregisterReceiver(this.facebookReceiver!!)
        super.onStop()
    }

    override fun showLoading() {
        mLoading?.visibility = View.VISIBLE
        mIsLoading = true
    }

    override fun hideLoading() {
        mIsLoading = false
        mLoading?.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG).show()
    }

    override fun onCredentialRetrieved(credential: Credential) {
    }

    fun onLoginSuccess() {
        val broadcastLogin = Intent("broadcast_login")
        LocalBroadcastManager.getInstance(appCompatActivity).sendBroadcast(broadcastLogin)
        // Inside a StoreParentFragment the broadcast alone reports the login and the activity
        // stays open.
        if (parentFragment !is StoreParentFragment) {
            appCompatActivity.setResult(Activity.RESULT_OK)
            appCompatActivity.finish()
        }
    }

    fun loginWithFacebook() {
        // The overlay is shown before the Facebook screen opens, and onActivityResult or the
        // presenter clears it later.
        showLoading()
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 is handled here; every other result is passed on to Facebook
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginSuccess()
            } else {
                // Any result other than RESULT_OK for request 10 logs the user out of Facebook.
                LoginManager.getInstance().logOut()
            }
        } else {
            // A cancel or a missing intent hides the overlay here, while a success keeps it up
            // while the token is processed.
            if (resultCode != Activity.RESULT_OK || data == null) {
                hideLoading()
            }
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object
}
