// Stand-in for Google Play services' GoogleSignIn (com.google.android.gms.auth.api.signin). Holds the signed-in account and the
// pending silent sign-ins; completeSignIn / cancelSignIn answer a silent sign-in, signInScreenResult /
// cancelledSignInScreenResult are the user's answer on Google's screen.
// Not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleSignIn {

    static GoogleSignInAccount signedInAccount = null;
    static final Map<OptionalPendingResult<GoogleSignInResult>, GoogleSignInOptions> pending = new LinkedHashMap<>();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The signed-in account as stored: without its one-time server auth code, as in the real library. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount == null ? null : new GoogleSignInAccount(signedInAccount.getId(),
                signedInAccount.getAccount().name, signedInAccount.getIdToken(), null);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = data == null ? null : resultFromIntent(data);
        if (result == null || !result.isSuccess()) {
            return Task.forException(new ApiException(result == null
                    ? new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "no answer") : result.getStatus()));
        }
        return Task.forResult(result.getSignInAccount());
    }

    /**
     * The user signs in with this id and name: the token is handed out as the id token and/or the server
     * auth code, as the waiting sign-ins asked for.
     */
    public static void completeSignIn(String id, String name, String token) {
        for (Map.Entry<OptionalPendingResult<GoogleSignInResult>, GoogleSignInOptions> entry : take().entrySet()) {
            GoogleSignInAccount account = account(entry.getValue(), id, name, token);
            signedInAccount = account;
            entry.getKey().setResult(new GoogleSignInResult(account, new Status(Status.SUCCESS, null)));
        }
    }

    /** The user closes Google's sign-in screen. */
    public static void cancelSignIn() {
        for (OptionalPendingResult<GoogleSignInResult> result : take().keySet()) {
            result.setResult(new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "cancelled")));
        }
    }

    private static Map<OptionalPendingResult<GoogleSignInResult>, GoogleSignInOptions> take() {
        if (pending.isEmpty()) {
            throw new IllegalStateException("no sign-in is pending");
        }
        Map<OptionalPendingResult<GoogleSignInResult>, GoogleSignInOptions> taken = new LinkedHashMap<>(pending);
        pending.clear();
        return taken;
    }

    private static GoogleSignInAccount account(GoogleSignInOptions options, String id, String name, String token) {
        boolean idToken = options != null && options.isIdTokenRequested();
        boolean authCode = options != null && options.isServerAuthCodeRequested();
        return new GoogleSignInAccount(id, name, idToken ? token : null, authCode ? token : null);
    }

    static Intent signInIntent(GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("requestIdToken", options != null && options.isIdTokenRequested())
                .putExtra("requestServerAuthCode", options != null && options.isServerAuthCodeRequested());
    }

    /**
     * What Google's sign-in screen, started with {@code request}, returns when the user picks this account:
     * the token is handed out as the tokens that the request asked for. The host hands it to the waiting
     * activity's onActivityResult (under Robolectric, ShadowActivity.receiveResult).
     */
    public static Intent signInScreenResult(Intent request, String id, String name, String token) {
        return new Intent().putExtra("id", id).putExtra("name", name)
                .putExtra("idToken", request.getBooleanExtra("requestIdToken", false) ? token : null)
                .putExtra("serverAuthCode", request.getBooleanExtra("requestServerAuthCode", false) ? token : null);
    }

    /** What Google's sign-in screen returns when the user closes it. */
    public static Intent cancelledSignInScreenResult() {
        return new Intent().putExtra("status", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
    }

    /** What Google's sign-in screen returns when the sign-in fails with this status, e.g. a configuration error. */
    public static Intent failedSignInScreenResult(int statusCode, String message) {
        return new Intent().putExtra("status", statusCode).putExtra("message", message);
    }

    /** Reads a sign-in screen answer: the account's id, name and tokens, or the status it ended with. */
    static GoogleSignInResult resultFromIntent(Intent data) {
        if (data.hasExtra("id")) {
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                    data.getStringExtra("idToken"), data.getStringExtra("serverAuthCode"));
            signedInAccount = account;
            return new GoogleSignInResult(account, new Status(Status.SUCCESS, null));
        }
        int code = data.getIntExtra("status", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        return new GoogleSignInResult(null, new Status(code, data.getStringExtra("message")));
    }
}
