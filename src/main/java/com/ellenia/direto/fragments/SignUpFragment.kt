/*
 * Runs the sign-up screen. It collects name, document, telephone, email, birthday, passwords and
 * terms acceptance, and passes them to a SignUpPresenter, which reports problems back through the
 * set...Error methods. setupViews hooks the birthday field to a date picker, lets taps on the
 * terms text toggle the checkbox, and registers the fragment as credential listener of its host
 * activity, which must implement LoginActivityInterface. showLoading and hideLoading switch the
 * inputs and buttons off and on together while a request runs. mSignUpMethod and mCredential are
 * Icepick @State fields, so they survive recreation.
 */
package com.ellenia.direto.fragments

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnEditorAction
import butterknife.OnTextChanged

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.interfaces.presenters.SignUpPresenterInterface
import com.ellenia.direto.presenters.SignUpPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.ClickSpan
import com.ellenia.direto.utils.DateHelper
import com.ellenia.direto.utils.SupportDatePickerDialog
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.credentials.Credential

import icepick.State

class SignUpFragment : BaseFragment(), CredentialListener {

  /**
   * Last credential handed over by the activity through onCredentialRetrieved; it is kept in saved
   * state.
   */
  @State
  @JvmField
  var mCredential: Credential? = null

  @JvmField @BindView(R.id.scrolling_view) var mScrollingView: NestedScrollView? = null

  @JvmField @BindView(R.id.name) var mName: TextView? = null
  @JvmField @BindView(R.id.document) var mDocument: TextView? = null
  @JvmField @BindView(R.id.telephone) var mTelephone: TextView? = null
  @JvmField @BindView(R.id.email) var mEmail: TextView? = null
  @JvmField @BindView(R.id.birthday) var mBirthday: TextView? = null
  @JvmField @BindView(R.id.password) var mPassword: TextView? = null
  @JvmField @BindView(R.id.repeat_password) var mRepeatPassword: TextView? = null

  @JvmField @BindView(R.id.terms) var mTerms: TextView? = null
  @JvmField @BindView(R.id.terms_checkbox) var mTermsCheckbox: CheckBox? = null

  @JvmField @BindView(R.id.name_wrapper) var mNameWrapper: TextInputLayout? = null
  @JvmField @BindView(R.id.document_wrapper) var mDocumentWrapper: TextInputLayout? = null
  @JvmField @BindView(R.id.telephone_wrapper) var mTelephoneWrapper: TextInputLayout? = null
  @JvmField @BindView(R.id.email_wrapper) var mEmailWrapper: TextInputLayout? = null
  @JvmField @BindView(R.id.birthday_wrapper) var mBirthdayWrapper: TextInputLayout? = null
  @JvmField @BindView(R.id.password_wrapper) var mPasswordWrapper: TextInputLayout? = null
  @JvmField @BindView(R.id.repeat_password_wrapper) var mRepeatPasswordWrapper: TextInputLayout? = null

  @JvmField @BindView(R.id.facebook_sign_in_button) var mFacebookSignInButton: LoginButton? = null

  @JvmField @BindView(R.id.sign_up_button) var mSignUpButton: View? = null
  @JvmField @BindView(R.id.loading) var mLoading: View? = null
  @JvmField @BindView(R.id.reset_password_with_email_btn) var mResetPasswordWithEmailBtn: Button? = null
  @JvmField @BindView(R.id.reset_password_with_document_btn) var mResetPasswordWithDocumentBtn: Button? = null

  /**
   * Holds "normal" or "facebook", whichever button was pressed last; it is kept in saved state.
   */
  @State
  @JvmField
  var mSignUpMethod = "normal"

  lateinit var analytics : Analytics

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The !! throws if the fragment has no activity at this point.
    analytics = Analytics.getInstance(activity!!)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_sign_up, container, false)
  }

  override fun createPresenter(): BasePresenter {
    return SignUpPresenter()
  }

  override fun setupViews() {
    // The picker opens when the field gains focus, not on click. The dd/MM/yyyy text it writes is
    // what onClickSignUp converts with DateHelper.toServerDate.
    mBirthday!!.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        openDatePicker(this@SignUpFragment)
      }
    }

    // LinkMovementMethod lets clickable spans inside the terms text receive taps, while the click
    // listener toggles the checkbox.
    mTerms!!.movementMethod = LinkMovementMethod.getInstance()
    mTerms!!.setOnClickListener {
      mTermsCheckbox!!.toggle()
    }

    // Any change to the checkbox clears the terms error set by setTermsError.
    mTermsCheckbox!!.setOnCheckedChangeListener { buttonView, isChecked -> mTermsCheckbox!!.error = null }

    (activity as LoginActivityInterface).setCredentialListener(this)
  }

  /**
   * Disables every input and both reset buttons so nothing can change while the presenter works;
   * hideLoading is its exact mirror and must be kept in step with it.
   */
  override fun showLoading() {
    mFacebookSignInButton!!.isEnabled = false

    mSignUpButton!!.isEnabled = false
    mLoading!!.visibility = View.VISIBLE

    mName!!.isEnabled = false
    mDocument!!.isEnabled = false
    mTelephone!!.isEnabled = false
    mEmail!!.isEnabled = false
    mPassword!!.isEnabled = false
    mRepeatPassword!!.isEnabled = false
    mBirthday!!.isEnabled = false
    mTerms!!.isEnabled = false
    mTermsCheckbox!!.isEnabled = false

    mResetPasswordWithEmailBtn!!.isEnabled = false
    mResetPasswordWithDocumentBtn!!.isEnabled = false
  }

  override fun hideLoading() {
    mFacebookSignInButton!!.isEnabled = true

    mSignUpButton!!.isEnabled = true
    mLoading!!.visibility = View.GONE

    mName!!.isEnabled = true
    mDocument!!.isEnabled = true
    mTelephone!!.isEnabled = true
    mEmail!!.isEnabled = true
    mPassword!!.isEnabled = true
    mRepeatPassword!!.isEnabled = true
    mBirthday!!.isEnabled = true
    mTerms!!.isEnabled = true
    mTermsCheckbox!!.isEnabled = true

    mResetPasswordWithEmailBtn!!.isEnabled = true
    mResetPasswordWithDocumentBtn!!.isEnabled = true
  }

  override fun showToast(message: String?) {
    Toast.makeText(requireAppCompatActivity(), message, Toast.LENGTH_LONG).show()
  }

  @OnClick(R.id.sign_up_button)
  fun onClickSignUp() {
    // Each attempt resets the method to "normal" and hides both reset-password buttons before the
    // presenter runs. Field values go over as raw text, except the birthday.
    mSignUpMethod = "normal"
    mResetPasswordWithEmailBtn!!.visibility = View.GONE
    mResetPasswordWithDocumentBtn!!.visibility = View.GONE
    (presenter as SignUpPresenterInterface).signUp(
      name = mName!!.text.toString(),
      document = mDocument!!.text.toString(),
      email = mEmail!!.text.toString(),
      telephone = mTelephone!!.text.toString(),
      birthday = DateHelper.toServerDate(mBirthday!!.text.toString()),
      password = mPassword!!.text.toString(),
      passwordRepeat = mRepeatPassword!!.text.toString(),
      termsChecked = mTermsCheckbox!!.isChecked
    )
  }

  @OnClick(R.id.facebook_sign_in_button)
  fun onClickFacebookLogin() {
    mSignUpMethod = "facebook"
    // Only an action string is broadcast, with no extras; whatever receiver listens for it carries
    // out the Facebook login.
    val intent = Intent("ready_to_facebook_login")
    LocalBroadcastManager.getInstance(requireAppCompatActivity()).sendBroadcast(intent)
  }

  /**
   * This and the other set...Error methods show s under their field; passing null clears it.
   */
  fun setNameError(s: String?) {
    mNameWrapper!!.error = s
  }

  fun setDocumentError(s: String?) {
    mDocumentWrapper!!.error = s
  }

  /**
   * Asks the presenter for a reset by email, leaving the document argument blank; the document
   * variant below does the reverse.
   */
  @OnClick(R.id.reset_password_with_email_btn)
  fun onClickResetPasswordWithEmail() {
    (presenter as SignUpPresenter).resetPassword(mEmail!!.text.toString(), "")
  }

  @OnClick(R.id.reset_password_with_document_btn)
  fun onClickResetPasswordWithDocument() {
    (presenter as SignUpPresenter).resetPassword("", mDocument!!.text.toString())
  }

  @OnTextChanged(R.id.email)
  fun onEmailTextChanged() {
    // Editing the email hides its reset button and clears any old error.
    if (mResetPasswordWithEmailBtn!!.visibility == View.VISIBLE) {
      mResetPasswordWithEmailBtn!!.visibility = View.GONE
    }
    mEmailWrapper!!.error = null

    // When a likely intended address is found, the error becomes a "you meant" link. Tapping it
    // writes the suggestion into the field, which fires this handler again.
    val suggestedEmail = ValidationUtil.getEmailSuggestion(mEmail!!.text.toString())

    if (suggestedEmail != null) {
      val error = Utils.linkSpan(getString(R.string.you_meant, suggestedEmail), suggestedEmail,
            object : ClickSpan.OnClickListener {
              override fun onClick() {
                mEmail!!.text = suggestedEmail
              }
      })

      mEmailWrapper!!.error = error
      // textinput_error is the TextInputLayout's own error TextView. It needs LinkMovementMethod
      // for the ClickSpan to respond, and it may be absent, hence the null check.
      val textView = mEmailWrapper!!.findViewById<TextView>(R.id.textinput_error)
      if (textView != null) {
        textView.movementMethod = LinkMovementMethod.getInstance()
      }
    }
  }

  @OnTextChanged(R.id.document)
  fun onDocumentTextChanged() {
    // Same reset-button and error clearing as for the email, but for the document field.
    if (mResetPasswordWithDocumentBtn!!.visibility == View.VISIBLE) {
      mResetPasswordWithDocumentBtn!!.visibility = View.GONE
    }
    mDocumentWrapper!!.error = null
  }

  @OnEditorAction(R.id.repeat_password)
  fun onEditorAction(actionId: Int): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      // Done on the last password field follows the same path as tapping the sign-up button.
      mSignUpButton!!.performClick()
      // The scroll waits for a layout pass, since errors or the loading view can change the
      // content height. The listener removes itself once the view has a height, so each Done press
      // scrolls once.
      mScrollingView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          val parentHeight = mScrollingView!!.height
          if (parentHeight > 0) {
            Utils.removeLayoutListener(mScrollingView, this)
            val bottomView = mScrollingView!!.getChildAt(mScrollingView!!.childCount - 1)
            val totalHeight = bottomView.bottom + mScrollingView!!.paddingBottom
            // Example: last child bottom 1800 plus padding 40 gives 1840; with a view height of
            // 1200, scrollTo is 640; from scrollY 300 it scrolls by 340 to reach the end.
            val scrollTo = totalHeight - parentHeight
            val currentDiff = scrollTo - mScrollingView!!.scrollY
            mScrollingView!!.smoothScrollBy(0, currentDiff)
          }
        }
      })
      // Returning true consumes the Done action; other actions fall through to default handling.
      return true
    }
    return false
  }

  fun setEmailError(s: String?) {
    mEmailWrapper!!.error = s
  }

  fun setTelephoneError(s: String?) {
    mTelephoneWrapper!!.error = s
  }

  fun setBirthdayError(s: String?) {
    mBirthdayWrapper!!.error = s
  }

  fun setPasswordError(s: String?) {
    mPasswordWrapper!!.error = s
  }

  fun setRepeatPasswordError(s: String?) {
    mRepeatPasswordWrapper!!.error = s
  }

  /**
   * Prefills name and email (the credential id) and leaves a field untouched when its value is
   * null.
   */
  override fun onCredentialRetrieved(credential: Credential) {
    mCredential = credential
    if (credential.name != null) {
      mName!!.text = credential.name
    }

    if (credential.id != null) {
      mEmail!!.text = credential.id
    }
  }

  fun setTermsError(s: String?) {
    mTermsCheckbox!!.error = s
  }

  companion object {

    /**
     * Takes the fragment as a parameter and needs its activity attached. The picker's month is
     * zero-based, hence month + 1; for example 5 March 1990 becomes "05/03/1990".
     */
    fun openDatePicker(fragment: SignUpFragment) {
      val datePickerDialog = SupportDatePickerDialog(fragment.activity!!,
              DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                fragment.mBirthday!!.text = "%02d/%02d/%04d".format(dayOfMonth, month + 1, year)
              })

      datePickerDialog.show()
    }
  }
}
