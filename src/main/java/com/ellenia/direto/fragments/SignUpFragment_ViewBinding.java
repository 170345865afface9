/*
 * Wires the sign-up fragment to its layout: each input wrapper, field and button is looked up by
 * id and assigned to the fragment. Edits, keyboard actions and taps are then forwarded to fragment
 * methods. The document and email fields get TextWatchers that call the fragment on every text
 * change. The repeat-password field gets an editor-action listener whose result the fragment
 * decides, and the remaining buttons get debounced click listeners. Views and watcher instances
 * are kept in private fields so unbind can remove exactly those listeners after clearing the
 * fragment's fields, and unbind may run only once.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.facebook.login.widget.LoginButton;

public final class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;
  /**
   * The document field, and below it the exact watcher attached to it. removeTextChangedListener
   * needs that same instance, so the watcher is stored in a field rather than created inline.
   */
  private View viewDocument;
  private TextWatcher documentTextWatcher;
  private View viewResetPasswordWithEmail;
  private View viewResetPasswordWithDocument;
  private View viewEmail;
  /**
   * Same role as documentTextWatcher, for the email field.
   */
  private TextWatcher emailTextWatcher;
  private View viewRepeatPassword;
  private View viewFacebookSignIn;
  private View viewSignUpButton;

  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;
    target.mNameWrapper = Utils.findRequiredViewAsType(source, R.id.name_wrapper, "field 'mNameWrapper'", TextInputLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDocumentWrapper = Utils.findRequiredViewAsType(source, R.id.document_wrapper, "field 'mDocumentWrapper'", TextInputLayout.class);
    // findRequiredView checks that the id is present and castView checks that the view is a
    // TextView. Either failure throws IllegalStateException, with the quoted description in the
    // message.
    target.mDocument = Utils.castView(Utils.findRequiredView(source, R.id.document, "method 'onDocumentTextChanged'"), R.id.document, "field 'mDocument'", TextView.class);
    this.viewDocument = target.mDocument;
    this.documentTextWatcher = new TextWatcher()
    {
      public final void afterTextChanged(Editable s)
      {
      }

      public final void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      // Only onTextChanged forwards to the fragment. It fires for every edit, including
      // programmatic setText, so onDocumentTextChanged is also called when the fragment fills the
      // field itself.
      public final void onTextChanged(CharSequence s, int start, int before, int count)
      {
        target.onDocumentTextChanged();
      }
    };
    ((TextView)this.viewDocument).addTextChangedListener(this.documentTextWatcher);
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.email_wrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    // Lookup, cast and field assignment happen in one expression. The binder then keeps the same
    // view so unbind can clear its listener.
    target.mResetPasswordWithEmailBtn = Utils.castView(Utils.findRequiredView(source, R.id.reset_password_with_email, "method 'onClickResetPasswordWithEmail'"), R.id.reset_password_with_email, "field 'mResetPasswordWithEmailBtn'", Button.class);
    this.viewResetPasswordWithEmail = target.mResetPasswordWithEmailBtn;
    this.viewResetPasswordWithEmail.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View v)
      {
        target.onClickResetPasswordWithEmail();
      }
    });
    target.mResetPasswordWithDocumentBtn = Utils.castView(Utils.findRequiredView(source, R.id.reset_password_with_document, "method 'onClickResetPasswordWithDocument'"), R.id.reset_password_with_document, "field 'mResetPasswordWithDocumentBtn'", Button.class);
    this.viewResetPasswordWithDocument = target.mResetPasswordWithDocumentBtn;
    this.viewResetPasswordWithDocument.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View v)
      {
        target.onClickResetPasswordWithDocument();
      }
    });
    target.mEmail = Utils.castView(Utils.findRequiredView(source, R.id.email, "method 'onEmailTextChanged'"), R.id.email, "field 'mEmail'", TextView.class);
    this.viewEmail = target.mEmail;
    this.emailTextWatcher = new TextWatcher()
    {
      public final void afterTextChanged(Editable s)
      {
      }

      public final void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public final void onTextChanged(CharSequence s, int start, int before, int count)
      {
        target.onEmailTextChanged();
      }
    };
    ((TextView)this.viewEmail).addTextChangedListener(this.emailTextWatcher);
    target.mTelephoneWrapper = Utils.findRequiredViewAsType(source, R.id.telephone_wrapper, "field 'mTelephoneWrapper'", TextInputLayout.class);
    target.mTelephone = Utils.findRequiredViewAsType(source, R.id.telephone, "field 'mTelephone'", TextView.class);
    target.mBirthdayWrapper = Utils.findRequiredViewAsType(source, R.id.birthday_wrapper, "field 'mBirthdayWrapper'", TextInputLayout.class);
    target.mBirthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthday'", TextView.class);
    target.mPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.password_wrapper, "field 'mPasswordWrapper'", TextInputLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", TextView.class);
    target.mRepeatPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.repeat_password_wrapper, "field 'mRepeatPasswordWrapper'", TextInputLayout.class);
    // repeat_password gets an editor-action listener instead of a click listener, so the
    // keyboard's action key on this field reaches the fragment.
    target.mRepeatPassword = Utils.castView(Utils.findRequiredView(source, R.id.repeat_password, "method 'onEditorAction'"), R.id.repeat_password, "field 'mRepeatPassword'", TextView.class);
    this.viewRepeatPassword = target.mRepeatPassword;
    ((TextView)this.viewRepeatPassword).setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
      {
        // Only actionId is passed on. The returned boolean tells the TextView whether the action
        // was consumed, and returning false lets the default keyboard handling run.
        return target.onEditorAction(actionId);
      }
    });
    // Must be the Facebook LoginButton type, or castView throws. Its click also goes through a
    // debounced listener, to onClickFacebookLogin.
    target.mFacebookSignInButton = Utils.castView(Utils.findRequiredView(source, R.id.facebook_signin_button, "method 'onClickFacebookLogin'"), R.id.facebook_signin_button, "field 'mFacebookSignInButton'", LoginButton.class);
    this.viewFacebookSignIn = target.mFacebookSignInButton;
    this.viewFacebookSignIn.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View v)
      {
        target.onClickFacebookLogin();
      }
    });
    // mLoading comes from findViewById, so it is null when the layout has no view with this id.
    target.mLoading = source.findViewById(R.id.loading);
    // mSignUpButton is kept as a plain View, so any view type with this id is accepted.
    target.mSignUpButton = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onClickSignUp'");
    this.viewSignUpButton = target.mSignUpButton;
    this.viewSignUpButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View v)
      {
        target.onClickSignUp();
      }
    });
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'mTerms'", TextView.class);
    target.mTermsCheckbox = Utils.findRequiredViewAsType(source, R.id.terms_checkbox, "field 'mTermsCheckbox'", CheckBox.class);
    target.mScrollingView = Utils.findRequiredViewAsType(source, R.id.scroll_sign_up, "field 'mScrollingView'", NestedScrollView.class);
  }

  @Override
  public final void unbind()
  {
    // Checking target first makes a second unbind throw IllegalStateException before any field is
    // touched.
    SignUpFragment boundTarget = this.target;
    if (boundTarget == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Fragment fields are cleared before listeners are removed. From here on the binder's own
    // references are the only way to reach those views.
    boundTarget.mNameWrapper = null;
    boundTarget.mName = null;
    boundTarget.mDocumentWrapper = null;
    boundTarget.mDocument = null;
    boundTarget.mEmailWrapper = null;
    boundTarget.mResetPasswordWithEmailBtn = null;
    boundTarget.mResetPasswordWithDocumentBtn = null;
    boundTarget.mEmail = null;
    boundTarget.mTelephoneWrapper = null;
    boundTarget.mTelephone = null;
    boundTarget.mBirthdayWrapper = null;
    boundTarget.mBirthday = null;
    boundTarget.mPasswordWrapper = null;
    boundTarget.mPassword = null;
    boundTarget.mRepeatPasswordWrapper = null;
    boundTarget.mRepeatPassword = null;
    boundTarget.mFacebookSignInButton = null;
    boundTarget.mLoading = null;
    boundTarget.mSignUpButton = null;
    boundTarget.mTerms = null;
    boundTarget.mTermsCheckbox = null;
    boundTarget.mScrollingView = null;
    ((TextView)this.viewDocument).removeTextChangedListener(this.documentTextWatcher);
    // The watcher reference is dropped only after it was removed by instance above. Dropping the
    // reference alone would leave it attached and still calling the fragment.
    this.documentTextWatcher = null;
    this.viewDocument = null;
    this.viewResetPasswordWithEmail.setOnClickListener(null);
    this.viewResetPasswordWithEmail = null;
    this.viewResetPasswordWithDocument.setOnClickListener(null);
    this.viewResetPasswordWithDocument = null;
    ((TextView)this.viewEmail).removeTextChangedListener(this.emailTextWatcher);
    this.emailTextWatcher = null;
    this.viewEmail = null;
    ((TextView)this.viewRepeatPassword).setOnEditorActionListener(null);
    // The null editor-action listener set just above detaches the fragment callback from the
    // repeat-password field before the reference is dropped.
    this.viewRepeatPassword = null;
    this.viewFacebookSignIn.setOnClickListener(null);
    this.viewFacebookSignIn = null;
    this.viewSignUpButton.setOnClickListener(null);
    this.viewSignUpButton = null;
  }
}
