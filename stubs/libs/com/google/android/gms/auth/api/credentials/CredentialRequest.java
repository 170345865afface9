// Stand-in for Smart Lock's CredentialRequest (a sign-in service that can't be had here).
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    private final boolean passwordLoginSupported;

    private CredentialRequest(boolean passwordLoginSupported) {
        this.passwordLoginSupported = passwordLoginSupported;
    }

    public boolean isPasswordLoginSupported() {
        return passwordLoginSupported;
    }

    public static final class Builder {
        private boolean passwordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            passwordLoginSupported = supported;
            return this;
        }

        /**
         * Builds even when password log-in is left false, unlike Play services, which throws
         * IllegalStateException when no sign-in method is given.
         */
        public CredentialRequest build() {
            return new CredentialRequest(passwordLoginSupported);
        }
    }
}
