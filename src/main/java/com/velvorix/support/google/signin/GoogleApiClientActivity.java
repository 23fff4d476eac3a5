/*
 * Runs a Google sign-in in its own activity and reports the outcome to the callback held by
 * GoogleSignInHelper, then finishes. onCreate builds an auto-managed GoogleApiClient that asks for
 * an ID token, a server auth code and email. onStart tries a silent sign-in. Its result, or the
 * interactive screen's result returned through onActivityResult, goes to handleSignInResult. That
 * method first honours the helper's need-logout flag by signing out and showing the interactive
 * screen, and otherwise branches on success, cancel, sign-in-required and other errors.
 * isSignInShown stops onStart from repeating the silent attempt after the screen has been
 * launched.
 */
package com.velvorix.support.google.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleApiClientActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener{

    /**
     * Request code that pairs the interactive sign-in intent with its result; onActivityResult
     * ignores any other code.
     */
    private final int RC_GET_AUTH_CODE = 9003;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Only signIn sets this, and nothing clears it, so it stays true for the rest of this
     * instance.
     */
    private boolean isSignInShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty client id is reported as an error, and the activity finishes before any client
        // is built, so mGoogleApiClient stays null for onStart and onDestroy.
        if (FormatUtil.isEmpty(GameSettings.googleClientId)){
            handleSignInError("Wrong params");
            return;
        }

        getSignInReady();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Null when onCreate bailed out on a missing client id, so no sign-in starts. Once the
        // interactive sign-in is shown, its result arrives through onActivityResult instead.
        if (mGoogleApiClient != null && !isSignInShown){
            // The pending result may already be done from a cached sign-in, or it may arrive later
            // through the callback; both routes end in handleSignInResult.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()){
                GoogleSignInResult result = opr.get();
                handleSignInResult(result);
            }else {
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(GoogleSignInResult googleSignInResult) {
                        handleSignInResult(googleSignInResult);
                    }
                });
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // enableAutoManage registers this activity as the failure listener, so a failed connection
        // ends the sign-in with the connection's error message.
        handleSignInError(connectionResult.getErrorMessage());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client is null when onCreate returned early. Stopping auto-manage and removing the
        // listener detaches the client from this activity before the reference is dropped.
        if (mGoogleApiClient != null){
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            mGoogleApiClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GET_AUTH_CODE){
            // The result is read from the returned intent; handleSignInResult reports a null
            // result as an error.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) reports a cancel. Returning true consumes
        // every key, so back never falls through to the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleSignInCancel();
        }
        return true;
    }

    /**
     * Prefers the ID token when it is non-empty and otherwise passes the server auth code,
     * together with the account id and the account name.
     */
    private void handleSignInSuccess(GoogleSignInAccount acct){
        String authCode = acct.getServerAuthCode();
        String idToken = acct.getIdToken();
        String uid = acct.getId();
        String name = (acct.getAccount()).name;

        LogUtil.d("authCode = " + (FormatUtil.isEmpty(authCode) ? "<empty>" : "<hidden>"));
        LogUtil.d("idToken = " + (FormatUtil.isEmpty(idToken) ? "<empty>" : "<hidden>"));
        LogUtil.d("uid = " + uid);
        LogUtil.d("name = " + name);

        // With no callback registered, the result is dropped, but the activity still finishes.
        if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
            if (!FormatUtil.isEmpty(idToken)){
                GoogleSignInHelper.getInstance().getGoogleSignInCallback().onGetIdToken(idToken, uid, name);
            }else {
                GoogleSignInHelper.getInstance().getGoogleSignInCallback().onGetAuthCode(authCode, uid, name);
            }
        }

        this.finish();
    }

    private void handleSignInCancel(){
        if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
            GoogleSignInHelper.getInstance().getGoogleSignInCallback().onCancel();
        }

        this.finish();
    }

    /**
     * Used for missing parameters, connection failures, null results and unexpected status codes;
     * the message goes to the callback unchanged.
     */
    private void handleSignInError(String message){
        if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
            GoogleSignInHelper.getInstance().getGoogleSignInCallback().onError(message);
        }

        this.finish();
    }

    private void handleSignInResult(GoogleSignInResult result){
        // The need-logout check comes before the result is read. The flag is cleared before
        // signing out so that the result of the next interactive sign-in is handled normally and
        // does not trigger another sign-out.
        if (GoogleSignInHelper.getInstance().isNeedLogout()){
            GoogleSignInHelper.getInstance().setNeedLogout(false);
            signOut(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    signIn();
                }
            });

        }else {
            // Order matters: success needs a non-null result, and a null result is reported before
            // getStatus could be called on it.
            if (result != null && result.isSuccess()){
                GoogleSignInAccount acct = result.getSignInAccount();
                handleSignInSuccess(acct);
            }else if (result == null){
                handleSignInError("No sign-in result");
            }else {
                int statusCode = result.getStatus().getStatusCode();
                String statusMessage = result.getStatus().getStatusMessage();
                LogUtil.d("statusCode = " + statusCode);
                LogUtil.d("statusString = " + statusMessage);

                if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                    handleSignInCancel();
                }else if (statusCode == GoogleSignInStatusCodes.SIGN_IN_REQUIRED){
                    // A silent sign-in that needs the user signs out and opens the interactive
                    // sign-in; any other failure is reported.
                    signOut(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            signIn();
                        }
                    });
                }else {
                    // The error message combines the numeric status and its text, for example "4:
                    // message".
                    handleSignInError(statusCode + ": " + statusMessage);
                }
            }
        }
    }

    private void signIn(){
        // The flag is set before launching because onStart runs again when the activity returns to
        // the front, and it must not start a second silent sign-in then.
        isSignInShown = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    private void signOut(ResultCallback<Status> resultCallback){
        // The callback receives the sign-out status, but both callers open the interactive screen
        // whatever that status is.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(resultCallback);
    }

    private void getSignInReady(){

        // The same client id is used for both the ID token and the server auth code;
        // handleSignInSuccess picks between them.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GameSettings.googleClientId)
                .requestServerAuthCode(GameSettings.googleClientId)
                .requestEmail()
                .build();


        // The client is built on the application context. enableAutoManage ties connecting and
        // disconnecting to this activity's lifecycle.
        mGoogleApiClient = new GoogleApiClient.Builder(GameSupport.getInstance().getApplication())
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


}
