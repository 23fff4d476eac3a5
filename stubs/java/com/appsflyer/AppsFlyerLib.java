// Stand-in for the AppsFlyer attribution SDK (not available here). It sends nothing anywhere:
// events go to the log, and start() answers the conversion listener with a failure, as the SDK
// does when its service can't be reached.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStandIn";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only the listener is kept; devKey and context go unused, unlike the SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("attribution service not available (stand-in)");
        }
    }

    public void setCustomerUserId(String customerUserId) {
        Log.d(TAG, "customerUserId = " + customerUserId);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, eventName + " " + eventValues);
    }
}
