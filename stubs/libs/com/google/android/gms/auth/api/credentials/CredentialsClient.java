// Stand-in for Smart Lock's CredentialsClient (a sign-in service that can't be had here): one
// stored credential for the app, which setStoredCredential (a test's or the start's call) or a
// save puts there; a request hands it back, or reports a cancel when there is none.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class CredentialsClient {
    private static final int CANCELED = 16;
    private static Credential stored;

    CredentialsClient() {
    }

    /** The credential Smart Lock holds for the app; null (the default) for none. */
    public static synchronized void setStoredCredential(Credential credential) {
        stored = credential;
    }

    public Task<CredentialRequestResponse> request(CredentialRequest request) {
        synchronized (CredentialsClient.class) {
            if (stored == null) {
                // With nothing stored, the real client fails with SIGN_IN_REQUIRED, not a cancel.
                return new Task<>(null, new ApiException(new Status(CANCELED)));
            }
            return new Task<>(new CredentialRequestResponse(stored), null);
        }
    }

    public Task<Void> save(Credential credential) {
        setStoredCredential(credential);
        return new Task<>(null, null);
    }
}
