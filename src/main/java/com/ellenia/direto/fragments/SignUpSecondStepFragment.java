/*
 * Second sign-up step screen. The presenter fills email, telephone, document and birthday through
 * fillFields, the user completes them, and onClickFinish submits them back to the presenter. Each
 * input's enabled state comes from three sources combined in updateFieldsEnabled: the value given
 * to fillFields, a per-field flag that error setters switch on and submission switches off, and
 * the keys in invalidFields. The @State fields are the ones Icepick saves and restores across
 * state recreation. showLoading locks every input during a request, hideLoading restores the
 * button and re-derives enablement, and applyColor may run before or after the views exist.
 */
package com.ellenia.direto.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.extensions.ViewExtensionsKt;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.interfaces.presenters.SignInSecondStepPresenterInterface;
import com.ellenia.direto.presenters.SignInSecondStepPresenter;
import com.ellenia.direto.utils.DateHelper;
import com.ellenia.direto.utils.StatusBarColor;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.direto.widgets.CpfInput;

import icepick.State;

import java.util.regex.Pattern;

public class SignUpSecondStepFragment extends BaseFragment {

  @BindView(R.id.birthday)
  TextView mBirthday;
  /**
   * setBirthdayError sets this to true and onClickFinish sets it to false. It is read only through
   * updateFieldsEnabled.
   */
  @State
  protected boolean mBirthdayShouldBeEnabled;
  /**
   * The birthday as passed to fillFields, before display formatting. A null or empty value keeps
   * the birthday input enabled.
   */
  @State
  protected String mBirthdayString;
  @BindView(R.id.birthday_wrapper)
  TextInputLayout mBirthdayWrapper;

  @BindView(R.id.container)
  View mContainer;
  @BindView(R.id.document)
  CpfInput mDocument;
  @State
  protected boolean mDocumentShouldBeEnabled;
  /**
   * The document value from fillFields, with dots and dashes removed.
   */
  @State
  protected String mDocumentString;
  @BindView(R.id.document_wrapper)
  TextInputLayout mDocumentWrapper;

  @BindView(R.id.email)
  TextView mEmail;
  @State
  protected boolean mEmailShouldBeEnabled;
  @State
  protected String mEmailString;
  @BindView(R.id.email_wrapper)
  TextInputLayout mEmailWrapper;
  @BindView(R.id.finish_button)
  View mFinishButton;
  @BindView(R.id.loading)
  View mLoading;
  @BindView(R.id.telephone)
  TextView mTelephone;
  @State
  protected boolean mTelephoneShouldBeEnabled;
  @State
  protected String mTelephoneString;
  @BindView(R.id.telephone_wrapper)
  TextInputLayout mTelephoneWrapper;
  @BindView(R.id.toolbar)
  Toolbar mToolBar;
  
  // Field keys ("email", "telephone", "document") that stay editable regardless of their values.
  protected String invalidFields;
  /**
   * Color from applyColor, kept so setupViews can paint the toolbar when the color arrives before
   * the views are bound. It is 0 until applyColor runs.
   */
  private int toolbarColor;

  public SignUpSecondStepFragment() {
    // Starting with an empty string lets the contains checks in updateFieldsEnabled and fillFields
    // run without a null check.
    this.invalidFields = "";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login_second_step, container, false);
  }

  @Override
  protected BasePresenter createPresenter() {
    return new SignInSecondStepPresenter();
  }

  /**
   * Overridable title. This class returns the second-step log-in string.
   */
  protected String toolbarTitle() {
    return getResources().getString(R.string.log_in_second_step);
  }

  @Override
  protected final void setupViews() {
    this.mToolBar.setTitle(toolbarTitle());
    this.mToolBar.setBackgroundColor(this.toolbarColor);
    // The toolbar becomes the activity's action bar before getSupportActionBar is read, so the
    // up-arrow setting applies to this toolbar.
    requireAppCompatActivity().setSupportActionBar(this.mToolBar);
    requireAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.mToolBar.setNavigationOnClickListener(view -> requireAppCompatActivity().onBackPressed());
    // Focusing the birthday field clears its wrapper error, so a message from setBirthdayError
    // disappears once the user returns to the field.
    this.mBirthday.setOnFocusChangeListener((view, hasFocus) -> {
      if (hasFocus) {
        this.mBirthdayWrapper.setError(null);
      }
    });
  }

  @OnClick
  public void onClickFinish() {
    // Clearing all four flags means that after hideLoading, only fields that were empty in
    // fillFields, are listed in invalidFields, or are flagged again by an error setter stay
    // editable. The birthday is converted with DateHelper.toServerDate, while the other three
    // values are sent as shown.
    this.mEmailShouldBeEnabled = false;
    this.mTelephoneShouldBeEnabled = false;
    this.mDocumentShouldBeEnabled = false;
    this.mBirthdayShouldBeEnabled = false;
    ((SignInSecondStepPresenterInterface) getPresenter()).submitUserInfo(this.mEmail.getText().toString(), this.mTelephone.getText().toString(), this.mDocument.getText().toString(), DateHelper.toServerDate(this.mBirthday.getText().toString()));
  }

  @Override
  public final void showLoading() {
    this.mLoading.setVisibility(View.VISIBLE);
    // INVISIBLE, so the button keeps its layout space while loading is shown.
    this.mFinishButton.setVisibility(View.INVISIBLE);
    // All four inputs are disabled so their values cannot change while the request runs.
    this.mEmail.setEnabled(false);
    this.mTelephone.setEnabled(false);
    this.mDocument.setEnabled(false);
    this.mBirthday.setEnabled(false);
  }

  @Override
  public final void hideLoading() {
    // The button then fades in from alpha 0 to 1.
    this.mLoading.setVisibility(View.GONE);
    this.mFinishButton.setVisibility(View.VISIBLE);
    this.mFinishButton.setAlpha(0.0f);
    this.mFinishButton.animate().alpha(1.0f).start();
    // Enablement is re-derived instead of every field being enabled, so prefilled values that drew
    // no error stay locked.
    updateFieldsEnabled(this.invalidFields);
  }

  private void updateFieldsEnabled(String invalidFields) {
    this.mEmail.setEnabled(this.mEmailShouldBeEnabled || this.mEmailString == null || this.mEmailString.isEmpty() || invalidFields.contains("email"));
    this.mTelephone.setEnabled(this.mTelephoneShouldBeEnabled || this.mTelephoneString == null || this.mTelephoneString.isEmpty() || invalidFields.contains("telephone"));
    this.mDocument.setEnabled(this.mDocumentShouldBeEnabled || this.mDocumentString == null || this.mDocumentString.isEmpty() || invalidFields.contains("document"));
    this.mBirthday.setEnabled(this.mBirthdayShouldBeEnabled || this.mBirthdayString == null || this.mBirthdayString.isEmpty());
  }

  @Override
  public final void showMessage(String message) {
    Snackbar.make(this.mContainer, message, Snackbar.LENGTH_LONG).show();
  }

  public final void fillFields(String email, String telephone, String document, String birthday) {
    this.mEmailString = email;
    this.mTelephoneString = telephone;
    // Pattern.quote is needed because replaceAll takes a regex, where a bare "." would match every
    // character. With the quoting, "123.456.789-09" becomes "12345678909".
    this.mDocumentString = TextHelper.firstNonEmpty(document).replaceAll(Pattern.quote("."), "").replaceAll(Pattern.quote("-"), "");
    this.mBirthdayString = birthday;
    this.mEmail.setText(email);
    this.mTelephone.setText(telephone);
    // The stored value keeps only digits, while the field shows the formatted CPF. refreshMask
    // then re-syncs the input mask with that text.
    this.mDocument.setText(TextHelper.formatCpf(this.mDocumentString));
    this.mDocument.refreshMask();
    this.mBirthday.setText(DateHelper.toDisplayDate(birthday));
    updateFieldsEnabled(this.invalidFields);
    // Focus goes to the first field, in the order email, telephone, document, birthday, that is
    // empty or listed in invalidFields. Only one field gets focus, and none does when all are
    // filled and valid.
    if (this.mEmail.getText().toString().isEmpty() || this.invalidFields.contains("email")) {
      this.mEmail.requestFocus();
    } else if (this.mTelephone.getText().toString().isEmpty() || this.invalidFields.contains("telephone")) {
      this.mTelephone.requestFocus();
    } else if (this.mDocument.getText().toString().isEmpty() || this.invalidFields.contains("document")) {
      this.mDocument.requestFocus();
      if (this.mDocument.getText().toString().startsWith("111")) {
        this.mDocument.setText("");
      }
    } else if (this.mBirthday.getText().toString().isEmpty()) {
      this.mBirthday.requestFocus();
    }
  }

  /**
   * Stores the color for setupViews, and paints the toolbar and finish button only when they are
   * already bound. The null checks cover calls made while the views are not bound.
   */
  public final void applyColor(int color) {
    this.toolbarColor = color;
    StatusBarColor.setColor(requireAppCompatActivity(), color, true);
    if (this.mToolBar != null) {
      this.mToolBar.setBackgroundColor(color);
    }
    if (this.mFinishButton != null) {
      ViewExtensionsKt.applyColor(this.mFinishButton, color);
    }
  }

  /**
   * error must not be null, since isEmpty is called on it. A non-empty message also sets the flag,
   * so the field stays enabled through the next updateFieldsEnabled. An empty message clears the
   * shown error but leaves the flag and enablement unchanged, and the three setters below follow
   * the same rule.
   */
  public final void setDocumentError(String error) {
    this.mDocumentWrapper.setError(error);
    if (!error.isEmpty()) {
      this.mDocumentShouldBeEnabled = true;
      this.mDocument.setEnabled(true);
    }
  }

  public final void setEmailError(String error) {
    this.mEmailWrapper.setError(error);
    if (!error.isEmpty()) {
      this.mEmailShouldBeEnabled = true;
      this.mEmail.setEnabled(true);
    }
  }

  public final void setTelephoneError(String error) {
    this.mTelephoneWrapper.setError(error);
    if (!error.isEmpty()) {
      this.mTelephoneShouldBeEnabled = true;
      this.mTelephone.setEnabled(true);
    }
  }

  public final void setBirthdayError(String error) {
    this.mBirthdayWrapper.setError(error);
    if (!error.isEmpty()) {
      this.mBirthdayShouldBeEnabled = true;
      this.mBirthday.setEnabled(true);
    }
  }

  /**
   * RESULT_OK is set before finish, so the activity that started this one receives it in
   * onActivityResult.
   */
  public final void finishActivity() {
    requireAppCompatActivity().setResult(Activity.RESULT_OK);
    requireAppCompatActivity().finish();
  }
}
