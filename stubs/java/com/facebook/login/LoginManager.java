// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). A login stays pending until the caller,
// acting as the user on Facebook's screen, calls completeLogIn or cancelLogIn; the answer then goes back to the
// activity's onActivityResult, and from its CallbackManager to the registered FacebookCallback. Not the real SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance = null;

    private Activity pendingActivity = null;
    private Collection<String> pendingPermissions = null;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            new HashSet<>(data.getStringArrayListExtra("permissions")));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra("name")));
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Starts no activity, unlike the SDK; a later call replaces the pending activity and
     * permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingActivity = activity;
        pendingPermissions = new ArrayList<>(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The user signs in on the provider's screen: grants the asked permissions to this id and name. */
    public static void completeLogIn(String userId, String name, String token) {
        LoginManager manager = getInstance();
        if (manager.pendingActivity == null) {
            throw new IllegalStateException("no login is pending");
        }
        Intent data = new Intent();
        data.putExtra("user_id", userId);
        data.putExtra("name", name);
        data.putExtra("access_token", token);
        // Every asked permission is granted; with the SDK the user may decline some.
        data.putStringArrayListExtra("permissions", new ArrayList<>(manager.pendingPermissions));
        GraphRequest.putUser(userId, name);
        manager.answer(Activity.RESULT_OK, data);
    }

    /** The user closes the provider's screen. */
    public static void cancelLogIn() {
        getInstance().answer(Activity.RESULT_CANCELED, null);
    }

    private void answer(int resultCode, Intent data) {
        Activity activity = pendingActivity;
        if (activity == null) {
            throw new IllegalStateException("no login is pending");
        }
        pendingActivity = null;
        pendingPermissions = null;
        CallbackManager.Impl.deliver(activity, REQUEST_CODE, resultCode, data);
    }
}
