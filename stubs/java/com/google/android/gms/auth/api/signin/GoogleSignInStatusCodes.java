// Stand-in for Google Play services' GoogleSignInStatusCodes (com.google.android.gms.auth.api.signin). Not the real library.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_CANCELLED = 12501;
}
