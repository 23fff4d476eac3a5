// Stand-in for Google Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin): which tokens a sign-in asks for.
// Not the real library.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * Asks for nothing here; the real default also requests the user's id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final String idTokenClientId;
    private final String serverClientId;
    private final boolean email;

    private GoogleSignInOptions(Builder builder) {
        idTokenClientId = builder.idTokenClientId;
        serverClientId = builder.serverClientId;
        email = builder.email;
    }

    public boolean isIdTokenRequested() {
        return idTokenClientId != null;
    }

    public boolean isServerAuthCodeRequested() {
        return serverClientId != null;
    }

    public static final class Builder {
        private String idTokenClientId;
        private String serverClientId;
        private boolean email;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            serverClientId = options.serverClientId;
            email = options.email;
        }

        public Builder requestIdToken(String serverClientId) {
            this.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /**
         * Only records the flag; the real one also adds the email scope.
         */
        public Builder requestEmail() {
            this.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
