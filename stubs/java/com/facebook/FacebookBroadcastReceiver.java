// Stand-in for the Facebook SDK's FacebookBroadcastReceiver (com.facebook): turns an app-call broadcast
// into onSuccessfulAppCall / onFailedAppCall. Not the real SDK.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splits broadcasts on an error extra, reading plain keys rather than the SDK's platform-protocol
 * extras.
 */
public class FacebookBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String appCallId = intent.getStringExtra("appCallId");
        String action = intent.getStringExtra("action");
        Bundle extras = intent.getExtras();
        if (intent.hasExtra("error")) {
            onFailedAppCall(appCallId, action, extras);
        } else {
            onSuccessfulAppCall(appCallId, action, extras);
        }
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
