// Stand-in for Smart Lock's Credentials entry point (a sign-in service that can't be had here).
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public final class Credentials {
    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient();
    }
}
