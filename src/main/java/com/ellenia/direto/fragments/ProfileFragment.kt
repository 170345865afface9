/*
 * Shows the signed-in user's profile page in a toolbar web view, using a URL built from the site
 * URL, brand, store and the user's token. Before calling the parent's onCreate, it injects the
 * repository and writes the title and URL into the fragment arguments. It then reloads the page
 * whenever the observed store emits or the user's token changes. Choosing logout shows the loading
 * view and sets a flag, so that the next user change only hides the loading view instead of
 * reloading.
 */
package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.URLEncoderHelper
import com.google.android.gms.common.api.GoogleApiClient
import icepick.State
import javax.inject.Inject

class ProfileFragment : ToolBarWebViewFragment() {

    @Inject
    lateinit var userRepository: UserRepository
    @State
    var storeId: Long = 0
    @State
    var quickToken = ""

    /**
     * Set once logout is chosen and never reset here, so every later user change only hides the
     * loading view.
     */
    private var loggingOut = false
    private val googleApiClient: GoogleApiClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance()
                .appComponent.inject(this)
        // Captured before the observers start, so a first user emission with the same token does
        // not reload the page.
        quickToken = userRepository.getToken()
        // Copies the existing arguments, or an empty bundle, and reassigns them so that title and
        // url can be added.
        Bundle(arguments ?: Bundle()).let {
            arguments = it
            it.putString("title", activity!!.getString(R.string.my_profile))
            it.putString("url", profileUrl)
        }
        super.onCreate(savedInstanceState)
        changeUrlWhenUserChanges()
        changeUrlWhenStoreChanges()
    }

    private fun changeUrlWhenUserChanges() {
        userRepository.getCurrentUser().observe(this, Observer {
            if (loggingOut) {
                hideLoading()
            } else {
                val token = userRepository.getToken()
                // Reloads only when the token differs from the last one used, as after signing in
                // as another user.
                if (token != quickToken) {
                    quickToken = token
                    loadUrl(profileUrl)
                }
            }
        })
    }

    private fun changeUrlWhenStoreChanges() {
        // Every store emission reloads the page, because the URL path includes the store.
        storeRepository!!
                .observeStore().observe(this, Observer { loadUrl(profileUrl) })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setupToolbar()
        }
    }

    private val profileUrl: String
        get() {
            val path = DeliveryApplication.getInstance().siteUrl +
                    AppPreferences.getInstance().getBrand(activity) + '/' +
                    AppPreferences.getInstance().getStore(
                            activity) + "/user"
            val authToken = userRepository.getToken()
            // The token is URL-encoded, and show_only lists the page sections to display.
            return "$path?token=" + URLEncoderHelper.encode(authToken) + "&show_only=personal_info,addresses,cards,change-password,optouts"
        }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The page's refresh item comes with the toolbar web view's own menu.
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.profile_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (super.onOptionsItemSelected(item)) {
            return true
        } else if (item!!.itemId == R.id.logout) {
            // The activity must implement LoginActivityInterface, or the cast below throws before
            // logout runs.
            rootView!!.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            loggingOut = true
            (activity as LoginActivityInterface).logout()
            return true
        }
        return false
    }

    override fun onStop() {
        super.onStop()
        if (googleApiClient != null && googleApiClient.isConnected) {
            googleApiClient.disconnect()
        }
    }

    private fun hideLoading() {
        rootView!!.findViewById<View>(R.id.loading).visibility = View.GONE
    }
}
