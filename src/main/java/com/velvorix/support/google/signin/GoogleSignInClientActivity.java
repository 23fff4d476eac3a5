/*
 * Runs the same sign-in flow with GoogleSignInClient and Tasks instead of GoogleApiClient.
 * onCreate reports an error and finishes when no client id is set; otherwise it creates a client
 * that asks for a server auth code and email. onStart signs out first when the helper's
 * need-logout flag is set, or tries a silent sign-in for a cached account, or opens the
 * interactive screen. The screen's result comes back through onActivityResult into
 * handleSignInResult. Each outcome reaches the helper's callback as a token or auth code, a cancel
 * or an error, and the activity then finishes.
 */
package com.velvorix.support.google.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClientActivity extends Activity {

    /**
     * Request code for the interactive sign-in screen; onActivityResult ignores any other code.
     */
    private final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set in signIn just before launch and never reset, so the onStart that runs when the screen
     * closes does not start a second flow.
     */
    private boolean isSignInShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On an empty client id, the error is reported only if a callback exists, and the activity
        // finishes with mGoogleSignInClient still null.
        if (FormatUtil.isEmpty(GameSettings.googleClientId)){
            if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
                GoogleSignInHelper.getInstance().getGoogleSignInCallback().onError("wrong params");
            }

            this.finish();
            return;
        }

        getSignInReady();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Once the sign-in screen is shown, its result arrives through onActivityResult instead.
        if (mGoogleSignInClient != null && !isSignInShown){

            if (GoogleSignInHelper.getInstance().isNeedLogout()){
                // onComplete runs whether sign-out succeeds or fails, so the screen always opens.
                // The flag is not cleared here; handleAccountSuccess clears it.
                signOut(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        signIn();
                    }
                });
            }else {
                // Check for existing Google Sign In account, if the user is already signed in
                // the GoogleSignInAccount will be non-null.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
                // A cached account skips the picker; a silent sign-in fetches a fresh auth code for
                // it, and opens the picker if it fails. Its ID token is empty because no token is
                // requested.
                if (account != null){
                    mGoogleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()){
                                handleAccountSuccess(task.getResult());
                            }else {
                                signIn();
                            }
                        }
                    });
                }else {
                    signIn();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN){
            // The returned data is wrapped in a Task, and handleSignInResult unwraps it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press reports a cancel; returning true swallows every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleAccountCancel();
        }
        return true;
    }

    /**
     * Passes the ID token when it is non-empty and otherwise the server auth code, with the
     * account id and name.
     */
    private void handleAccountSuccess(GoogleSignInAccount acct){
        String authCode = acct.getServerAuthCode();
        String idToken = acct.getIdToken();
        String uid = acct.getId();
        String name = (acct.getAccount()).name;

        LogUtil.d("authCode = " + (FormatUtil.isEmpty(authCode) ? "<empty>" : "<hidden>"));
        LogUtil.d("idToken = " + (FormatUtil.isEmpty(idToken) ? "<empty>" : "<hidden>"));
        LogUtil.d("uid = " + uid);
        LogUtil.d("name = " + name);

        if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
            if (!FormatUtil.isEmpty(idToken)){
                GoogleSignInHelper.getInstance().getGoogleSignInCallback().onGetIdToken(idToken, uid, name);
            }else {
                GoogleSignInHelper.getInstance().getGoogleSignInCallback().onGetAuthCode(authCode, uid, name);
            }
        }

        // The flag is cleared only after a successful sign-in, so a cancel or an error leaves a
        // pending logout for the next attempt.
        GoogleSignInHelper.getInstance().setNeedLogout(false);
        this.finish();
    }

    private void handleAccountCancel(){
        if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
            GoogleSignInHelper.getInstance().getGoogleSignInCallback().onCancel();
        }

        this.finish();
    }

    private void handleAccountError(String message){
        if (GoogleSignInHelper.getInstance().getGoogleSignInCallback() != null){
            GoogleSignInHelper.getInstance().getGoogleSignInCallback().onError(message);
        }

        this.finish();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException for any failure, including a user cancel, which is reported
            // through onCancel.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleAccountSuccess(account);

        } catch (ApiException e) {
            // Any status other than a cancel is reported with the exception's message as the error
            // text.
            e.printStackTrace();
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                handleAccountCancel();
            }else {
                handleAccountError(e.getMessage());
            }
        }
    }

    private void signIn() {
        isSignInShown = true;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut(OnCompleteListener listener){
        // With a null client the listener never runs, so no sign-in screen opens.
        if (mGoogleSignInClient != null){
            mGoogleSignInClient.signOut().addOnCompleteListener(listener);
        }
    }

    private void getSignInReady(){

        // Asks only for a server auth code and email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(GameSettings.googleClientId)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

}
