/*
 * Five callbacks: two take no arguments, while cancel, error and finish get an Activity and a
 * console-event flag, and error adds a message and a force-cancel flag.
 */
package com.velvorix.support.interfaces;

import android.app.Activity;

public interface SDKPurchaseHandler {
    void onStart();

    void onTry();

    void onCancel(Activity activity, boolean isConsoleEvent);

    void onError(Activity activity, boolean isConsoleEvent, String message, boolean isForceCancel);

    void onFinish(Activity activity, boolean isConsoleEvent);
}
