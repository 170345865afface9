/*
 * Drives the login screen: it turns taps and keyboard actions on the email and password fields
 * into calls on a LoginPresenter, and shows results through loading, field-error and snackbar
 * methods. Facebook login is handed to whoever listens for a local broadcast, and password reset
 * goes through a dialog to the presenter. In setupViews the fragment registers itself with the
 * host activity as its CredentialListener, so a stored credential can fill the fields and start a
 * login on its own. Views are bound by ButterKnife, and the `!!` accesses assume binding has
 * already happened.
 */
package com.ellenia.direto.fragments

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnEditorAction
import butterknife.OnTextChanged

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.presenters.LoginPresenter
import com.ellenia.direto.utils.ClickSpan
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.credentials.Credential

import icepick.State

class LoginFragment : BaseFragment(), CredentialListener {

    @BindView(R.id.container_login) @JvmField var mContainer: View? = null
    @BindView(R.id.email_wrapper) @JvmField var mEmailWrapper: TextInputLayout? = null
    @BindView(R.id.password_wrapper) @JvmField var mPasswordWrapper: TextInputLayout? = null
    @BindView(R.id.email) @JvmField var mEmail: TextView? = null
    @BindView(R.id.password) @JvmField var mPassword: TextView? = null
    @BindView(R.id.login_button) @JvmField var mLoginButton: View? = null
    @BindView(R.id.facebook_login_button) @JvmField var mFacebookLoginButton: LoginButton? = null
    @BindView(R.id.loading) @JvmField var mLoading: View? = null
    /**
     * Kept across state restores by Icepick; it is cleared only when a stored credential with a
     * password starts the login.
     */
    @State @JvmField var mShouldSaveNewCredential = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return LoginPresenter()
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * LoginActivityInterface.
     */
    override fun setupViews() {
        (activity as LoginActivityInterface).setCredentialListener(this)
    }

    @OnClick fun onLogin() {
        (presenter as LoginPresenter).processLogin(mEmail!!.text.toString(), mPassword!!.text.toString())
    }

    @OnClick fun onFacebookLogin() {
        // Nothing here handles this action; a receiver registered with LocalBroadcastManager for
        // this exact string must run the Facebook flow.
        val intent = Intent("ready_to_facebook_login")
        LocalBroadcastManager.getInstance(requireAppCompatActivity()).sendBroadcast(intent)
    }

    @OnClick fun onResetPasswordClick() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_reset_password, null, false)
        val email = view.findViewById<EditText>(R.id.email)

        // Copies the login field's email into the dialog, so the user does not have to type it
        // again.
        val emailString = if (mEmail!!.text.toString().isNotEmpty())
            mEmail!!.text.toString()
        else
            ""
        email.setText(emailString)

        AlertDialog.Builder(requireAppCompatActivity())
            .setTitle(R.string.recover_password_title)
            .setView(view)
            .setPositiveButton(R.string.recover_password, { _, _ ->
                (presenter as LoginPresenter).processResetPassword(email.text.toString())
            })
            .setNegativeButton(R.string.cancel, { dialog, _ -> dialog.dismiss() })
            .setCancelable(true)
            .show()
    }

    /**
     * Done on the keyboard clicks the login button, so it acts like a tap on that button;
     * returning true consumes the action.
     */
    @OnEditorAction fun onEditorAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mLoginButton!!.performClick()
            return true
        }

        return false
    }

    /**
     * Disables every input while a request runs, which blocks a second login from starting;
     * hideLoading turns them all back on.
     */
    override fun showLoading() {
        mLoading!!.visibility = View.VISIBLE
        mLoginButton!!.isEnabled = false
        mFacebookLoginButton!!.isEnabled = false
        mEmail!!.isEnabled = false
        mPassword!!.isEnabled = false
    }

    override fun hideLoading() {
        mLoading!!.visibility = View.GONE
        mLoginButton!!.isEnabled = true
        mFacebookLoginButton!!.isEnabled = true
        mEmail!!.isEnabled = true
        mPassword!!.isEnabled = true
    }

    override fun showSnackbar(message: String) {
        Snackbar.make(mContainer!!, message, Snackbar.LENGTH_SHORT).show()
    }

    @OnTextChanged fun onEmailTextChanged() {
        // Clears any earlier error on every keystroke, so a stale suggestion or server error
        // disappears as soon as the text changes.
        mEmailWrapper!!.error = null

        val emailText = mEmail!!.text.toString()
        val suggestion = ValidationUtil.getEmailSuggestion(emailText)

        if (suggestion != null) {
            // Offer the suggested address as a clickable link in the error text
            val span = Utils.linkSpan(getString(R.string.you_meant, suggestion),
                suggestion, ClickSpan.OnClickListener {
                    // Setting the text fires this text-change listener again, which clears the
                    // error and checks the new address.
                    mEmail!!.text = suggestion
                })

            mEmailWrapper!!.error = span

            // The error view is looked up by the design library's internal id; without a
            // LinkMovementMethod the clickable span would not receive taps, and the lookup is
            // skipped when that view is missing.
            val errorTextView = mEmailWrapper!!.findViewById<TextView>(R.id.textinput_error)

            if (errorTextView != null) {
                errorTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    fun setEmailError(error: String) {
        mEmailWrapper!!.error = error
    }

    fun setPasswordError(error: String) {
        mPasswordWrapper!!.error = error
    }

    /**
     * The server took the reset request and e-mailed the user.
     */
    fun finishResetPassword() {
        showSnackbar(getString(R.string.recover_password_success))
    }

    override fun onCredentialRetrieved(credential: Credential) {
        mEmail!!.text = credential.id

        // A stored password allows logging in right away
        if (credential.password != null) {
            // Cleared before onLogin so that the login this call starts runs with the flag false.
            mShouldSaveNewCredential = false
            mPassword!!.text = credential.password
            onLogin()
        }
    }
}
