/*
 * Checks that FacebookLogger forwards registration and purchase events to AppEventsLogger only for
 * some pay channels. startGame writes the Facebook app id, the logger switch and the given
 * VELVORIX_PAY_CHANNEL into package metadata before GameSupport and the logger read them. Sent
 * events pile up across tests, so each test compares against the count taken before it logs.
 */
package com.velvorix.support.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.velvorix.support.components.GameSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoggerTest {

    private Activity startGame(int payChannel) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.facebook.sdk.ApplicationId", "1234");
        meta.putBoolean("facebook_logger_enable", true);
        meta.putInt("VELVORIX_PAY_CHANNEL", payChannel);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", 1);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookLogger.getInstance().checkState(game);
        return game;
    }

    @Test
    public void sendsRegistrationAndPurchaseEvents() {
        // Channel 2 logs both events: first the registration, with its method and the metadata app
        // id, then the purchase, with 0.99 as the value to sum and USD as the currency.
        startGame(2);
        List<Bundle> sent = AppEventsLogger.getSentEvents();
        int before = sent.size();
        FacebookLogger.getInstance().logCompletedRegistrationEvent("guest");
        FacebookLogger.getInstance().logPurchasedEvent(1, "gem_1", "EG1", "USD", BigDecimal.valueOf(0.99));
        assertEquals(before + 2, sent.size());
        assertEquals("fb_mobile_complete_registration", sent.get(before).getString("_eventName"));
        assertEquals("guest", sent.get(before).getString("fb_registration_method"));
        assertEquals("1234", sent.get(before).getString("_appId"));
        assertEquals("fb_mobile_purchase", sent.get(before + 1).getString("_eventName"));
        assertEquals(0.99, sent.get(before + 1).getDouble("_valueToSum"), 0.001);
        assertEquals("USD", sent.get(before + 1).getString("fb_currency"));
    }

    @Test
    public void sendsNothingWithoutGooglePay() {
        // Channel 1 leaves the sent list unchanged, even with the logger switch on.
        startGame(1);
        int before = AppEventsLogger.getSentEvents().size();
        FacebookLogger.getInstance().logCompletedRegistrationEvent("guest");
        assertEquals(before, AppEventsLogger.getSentEvents().size());
    }
}
