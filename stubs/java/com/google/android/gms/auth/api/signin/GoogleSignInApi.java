// Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin), reached as Auth.GoogleSignInApi. A silent
// sign-in is done at once for an account already signed in; otherwise it stays pending until the caller,
// acting as the user on Google's screen, calls GoogleSignIn.completeSignIn or GoogleSignIn.cancelSignIn.
// Not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        OptionalPendingResult<GoogleSignInResult> result = new OptionalPendingResult<>();
        if (GoogleSignIn.signedInAccount != null) {
            result.setResult(new GoogleSignInResult(GoogleSignIn.signedInAccount, new Status(Status.SUCCESS, null)));
        } else {
            GoogleSignIn.pending.put(result, client.getApiOptions(Auth.GOOGLE_SIGN_IN_API));
        }
        return result;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return GoogleSignIn.signInIntent(client.getApiOptions(Auth.GOOGLE_SIGN_IN_API));
    }

    /** Reads the answer of Google's sign-in screen; null without one. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return GoogleSignIn.resultFromIntent(data);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.signedInAccount = null;
        PendingResult<Status> result = new PendingResult<>();
        result.setResult(new Status(Status.SUCCESS, null));
        return result;
    }
}
