/*
 * Checks that the manifest names a default notification icon and color, then asks Firebase for the
 * instance id token, stores it in GameSettings.firebaseToken and only then reports ready. The
 * lookup is asynchronous, so isReady() stays false after checkState returns until the completion
 * listener has run with a successful task. FirebaseMesgService writes to the same GameSettings
 * field when the token changes.
 */
package com.velvorix.support.google.firebase;

import android.app.Activity;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FirebaseHelper {

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }

        return instance;
    }

    private static FirebaseHelper instance = null;
    private static final int RESULT_INIT_FIREBASE_SUCCESS = 0;
    private static final int RESULT_INIT_FIREBASE_WITHOUT_SETTING = 1;
    private static final int RESULT_INIT_FIREBASE_ERROR = 2;
    private boolean checkState = false;

    private FirebaseHelper() {
    }

    public boolean isReady() {
        return checkState;
    }

    public void checkState(Activity activity) {
        int defaultIcon = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_icon", 0);
        int defaultColor = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_color", 0);

        // Both values are resource ids read as ints with 0 as the default, so a missing entry or a
        // 0 fails the check and no token request is made.
        if (defaultIcon <= 0 || defaultColor <= 0) {
            this.checkState = false;
            LogUtil.d("Manifest error");
        }
        else {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed task clears readiness and leaves GameSettings.firebaseToken
                            // unchanged.
                            if (!task.isSuccessful()) {
                                checkState = false;
                                LogUtil.e("Error");
                                return;
                            }

                            String token = task.getResult().getToken();

                            GameSettings.firebaseToken = token;

                            checkState = true;

                            LogUtil.d("Success");
                        }
                    }
            );
        }
    }
}
