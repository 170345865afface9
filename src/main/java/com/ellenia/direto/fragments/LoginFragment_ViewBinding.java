/*
 * Wires the login form. The email field reports every text change to onEmailTextChanged, and the
 * password field passes keyboard actions to onEditorAction. The login, Facebook login and
 * reset-password views route their clicks to handlers. Each view and listener is stored so unbind
 * can detach the listener from the same view it was put on. The container and loading views are
 * optional; all the others must exist.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.facebook.login.widget.LoginButton;

public final class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    private View emailView;
    /**
     * The same instance must be passed to removeTextChangedListener, so it is kept here.
     */
    private TextWatcher emailTextWatcher;
    private View passwordView;
    private View loginButtonView;
    private View facebookLoginButtonView;
    private View resetPasswordView;

    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        target.mContainer = source.findViewById(R.id.container_login);
        target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.email_wrapper, "field 'mEmailWrapper'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.email, "method 'onEmailTextChanged'");
        target.mEmail = Utils.castView(view, R.id.email, "field 'mEmail'", TextView.class);
        emailView = view;
        // Only onTextChanged does any work, and it fires on each edit, including every typed or
        // deleted character.
        emailTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEmailTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(emailTextWatcher);
        target.mPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.password_wrapper, "field 'mPasswordWrapper'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.password, "method 'onEditorAction'");
        // Must be a TextView or castView throws; an EditText qualifies.
        target.mPassword = Utils.castView(view, R.id.password, "field 'mPassword'", TextView.class);
        passwordView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The handler's boolean is returned as is: true consumes the keyboard action, and
                // false lets the TextView apply its default.
                return target.onEditorAction(actionId);
            }
        });
        // Bound as a plain View, so the login button needs no particular type. The same view goes
        // to the field, the listener holder and the local variable.
        loginButtonView = target.mLoginButton = view = Utils.findRequiredView(source, R.id.login_button, "method 'onLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.facebook_login_button, "method 'onFacebookLogin'");
        // Must be the Facebook SDK's LoginButton, otherwise castView throws.
        target.mFacebookLoginButton = Utils.castView(view, R.id.facebook_login_button, "field 'mFacebookLoginButton'", LoginButton.class);
        facebookLoginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onFacebookLogin();
            }
        });
        // Optional: null when the layout has no loading view.
        target.mLoading = source.findViewById(R.id.loading);
        // The reset link has no field on the fragment; only its listener is bound.
        resetPasswordView = view = Utils.findRequiredView(source, R.id.reset_password, "method 'onResetPasswordClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onResetPasswordClick();
            }
        });
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mEmailWrapper = null;
        target.mEmail = null;
        target.mPasswordWrapper = null;
        target.mPassword = null;
        target.mLoginButton = null;
        target.mFacebookLoginButton = null;
        target.mLoading = null;

        ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
        emailTextWatcher = null;
        emailView = null;
        ((TextView) passwordView).setOnEditorActionListener(null);
        // Clearing the editor action listener, like clearing the click listeners below, releases
        // the fragment from the views.
        passwordView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        facebookLoginButtonView.setOnClickListener(null);
        facebookLoginButtonView = null;
        resetPasswordView.setOnClickListener(null);
        resetPasswordView = null;
    }
}
