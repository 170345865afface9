// Stand-in for the Facebook SDK's LoginManager (Facebook log-in is a sign-in service that can't be
// had here): there is no Facebook screen, so a log-in answers the fragment's onActivityResult, on
// the main thread, with the token that setLoginToken gave (a test's or the start's call), or with
// a cancel when there is none.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
    private static final LoginManager instance = new LoginManager();
    private static String loginToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The token the next log-ins give back; null (the default) makes them report a cancel. */
    public static synchronized void setLoginToken(String token) {
        loginToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken accessToken = new AccessToken(token);
                AccessToken.setCurrentAccessToken(accessToken);
                // Every requested permission counts as granted; the SDK lists only those the user
                // allowed.
                Set<String> granted = new LinkedHashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                callback.onSuccess(new LoginResult(accessToken, granted));
            } else {
                // This stub never calls onError, unlike the SDK.
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final String token;
        synchronized (LoginManager.class) {
            token = loginToken;
        }
        final Intent data;
        if (token == null) {
            data = null;
        } else {
            data = new Intent();
            data.putExtra(EXTRA_TOKEN, token);
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(LOGIN_REQUEST_CODE,
                        token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
