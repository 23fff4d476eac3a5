/*
 * A process-wide singleton holds the state shared by the sign-in activities: whether a client id
 * is configured, the need-logout flag and the caller's callback. checkState must run before
 * requestLogin, because requestLogin does nothing, and does not even store the callback, until
 * isReady returns true. It then stores the callback and starts GoogleApiClientActivity, which
 * reads the callback and the flag back through getInstance.
 */
package com.velvorix.support.google.signin;

import android.app.Activity;
import android.content.Intent;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

public class GoogleSignInHelper {

    private static GoogleSignInHelper instance;
    /**
     * Holds the outcome of the last checkState call; it is false until checkState has run.
     */
    private boolean checkState = false;
    /**
     * When set, the next sign-in signs out before showing the account screen.
     */
    private boolean isNeedLogout = false;
    private GoogleSignInCallback mGoogleSignInCallback;

    private static final int RESULT_INIT_GOOOGLE_SIGNIN_SUCCESS = 0;
    private static final int RESULT_INIT_GOOOGLE_SIGNIN_WITHOUT_CLIENT_ID = 1;
    private static final int RESULT_INIT_GOOOGLE_SIGNIN_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_GOOOGLE_SIGNIN_WITHOUT_SERVICES = 3;


    private GoogleSignInHelper(){}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static GoogleSignInHelper getInstance(){
        if(instance==null){
            instance = new GoogleSignInHelper();
        }

        return instance;
    }

    /**
     * Readiness reflects only whether a client id was set at the time of the call; a later change
     * to GameSettings needs another call.
     */
    public void checkState(Activity activity){
        if (FormatUtil.isEmpty(GameSettings.googleClientId)){
            LogUtil.d( "Without client id");
            checkState = false;
        }else {
            LogUtil.d(GameSettings.googleClientId);
            checkState = true;
        }
    }

    public boolean isReady(){
        return checkState;
    }

    public void requestLogin(final Activity activity, GoogleSignInCallback callback){
        if (isReady()){
            // The new callback replaces any earlier one. With a null activity it is stored, but no
            // sign-in starts.
            mGoogleSignInCallback = callback;

            if (activity != null){
                Intent intent = new Intent(activity, GoogleApiClientActivity.class);
                activity.startActivity(intent);
            }
        }
    }


    public void setNeedLogout(boolean needLogout){
        isNeedLogout = needLogout;
    }

    public boolean isNeedLogout(){
        return isNeedLogout;
    }

    public GoogleSignInCallback getGoogleSignInCallback(){
        return mGoogleSignInCallback;
    }

    /**
     * The activities call onGetIdToken when the account has an ID token and onGetAuthCode
     * otherwise, or onError or onCancel on failure, and then finish.
     */
    public interface GoogleSignInCallback{
        void onGetAuthCode(String authCode, String uid, String name);
        void onGetIdToken(String idToken, String uid, String name);
        void onError(String message);
        void onCancel();
    }
}
