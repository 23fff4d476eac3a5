package com.velvorix.support.google.games;

import android.app.Activity;

import com.velvorix.support.utils.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Handles a failed Play Games connection.
 */
public class BaseGameUtils {

    /**
     * Logs the failure; no resolution is started, so the client stays disconnected. Returns whether
     * a resolution was started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, int fallbackErrorMessage) {
        LogUtil.e("Play Games connection failed: " + result.getErrorCode() + " " + result.getErrorMessage());
        // Always false, and activity, client, requestCode and fallbackErrorMessage are not used.
        // The caller has to handle the failure itself.
        return false;
    }
}
