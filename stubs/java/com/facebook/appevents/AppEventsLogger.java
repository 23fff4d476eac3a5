// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): records each event it would
// send (name, value to sum, app id and parameters) in getSentEvents() instead of sending it. Not the real SDK.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    private static final List<Bundle> SENT_EVENTS = new ArrayList<>();

    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    /**
     * Records nothing here, while the SDK logs an app activation event.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }

    /** The events sent so far, oldest first. */
    public static List<Bundle> getSentEvents() {
        return SENT_EVENTS;
    }

    public void logEvent(String eventName, Bundle parameters) {
        send(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        send(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle event = new Bundle(parameters);
        event.putString("fb_currency", currency.getCurrencyCode());
        send("fb_mobile_purchase", purchaseAmount.doubleValue(), event);
    }

    private void send(String eventName, Double valueToSum, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        event.putString("_appId", appId);
        if (valueToSum != null) {
            event.putDouble("_valueToSum", valueToSum);
        }
        SENT_EVENTS.add(event);
    }
}
