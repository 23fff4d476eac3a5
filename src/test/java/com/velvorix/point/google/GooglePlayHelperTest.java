/*
 * Runs a Google Play purchase through GamePayment and GooglePlayHelper against the GameServer
 * stub. setUp starts the server and writes the pay channel and public key into the app's package
 * meta-data. It then initialises GameSupport with passportUrl pointing at the server and installs
 * a dynamic-proxy SDKActionHandler that records onHandlePurchase calls. Next it takes a plain
 * Activity through GamePayment's lifecycle, requests the purchase and launches the billing flow.
 * Each test settles the flow with BillingClient.completePurchase or cancelPurchase, waits for the
 * recorded result, then checks the body posted to /paycenter/google/notify.
 */
package com.velvorix.point.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.velvorix.point.components.GamePayment;
import com.velvorix.stubs.GameServer;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.interfaces.SDKActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayHelperTest {
    /**
     * A synchronized list, because the handler can be called from the notify thread while the test
     * reads it on the main thread.
     */
    private final List<String> purchases = Collections.synchronizedList(new ArrayList<String>());
    private final GameServer server = new GameServer();
    private Activity purchaseScreen;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("VELVORIX_PAY_CHANNEL", 2);
        meta.putString("google_public_key", "public-key");
        // The meta-data is written into the package info before GameSupport and GamePayment are
        // initialised.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", 1);
        GameSettings.passportUrl = server.getHost();
        GameSupport.getInstance().setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (proxy, method, args) -> {
                    // Each record is args[0], a space and args[2]; the expected "0 " and "1 " show
                    // that args[2] is empty in these flows. Other callbacks are ignored.
                    if (method.getName().equals("onHandlePurchase")) purchases.add(args[0] + " " + args[2]);
                    return null;
                }));
        GamePayment.getInstance().initApplication(app);
        purchaseScreen = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookLogger.getInstance().checkState(purchaseScreen);
        GamePayment.getInstance().onCreate(purchaseScreen);
        // onCreate, then onResume, as an activity lifecycle runs, and idle then runs the work they
        // posted.
        GamePayment.getInstance().onResume(purchaseScreen);
        shadowOf(Looper.getMainLooper()).idle();

        TradeInfo trade = new TradeInfo();
        trade.setProductId("gem_1");
        trade.setAmount("0.99");
        // This order number is the one the notify body carries as eglsOrder.
        trade.setEglsOrderInfo("EG20240001");
        GamePayment.getInstance().setTradeInfo(trade);
        GooglePlayHelper.getInstance().requestPurchase(purchaseScreen, "inapp", "gem_1", "EG20240001", 101, "0.99",
                () -> GooglePlayHelper.getInstance().launchBillingFlow(purchaseScreen));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the game was told of the purchase's end (the notify runs on its own thread). */
    private void awaitPurchaseResult() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s, and runs the main looper each time so
        // posted work runs; it stops as soon as a result is recorded.
        for (int i = 0; i < 500 && purchases.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String notifyBody(int index) {
        // Decodes the body of the index-th request the server received on the notify path as
        // UTF-8.
        return new String(server.getReceived("/paycenter/google/notify").get(index).body, StandardCharsets.UTF_8);
    }

    @Test
    public void paidPurchaseIsNotifiedThenFinished() throws Exception {
        assertTrue(purchases.isEmpty());
        BillingClient.completePurchase(Purchase.PurchaseState.PURCHASED);
        awaitPurchaseResult();
        // Exactly one result was recorded, with code 0 for a paid purchase.
        assertEquals(Arrays.asList("0 "), purchases);
        assertTrue(notifyBody(0).contains("eglsOrder=EG20240001&code=OK"));
        // The purchase screen finishes once the paid purchase is done.
        assertTrue(purchaseScreen.isFinishing());
    }

    @Test
    public void cancelledPurchaseIsRecordedAndCancelled() throws Exception {
        BillingClient.cancelPurchase();
        awaitPurchaseResult();
        // Code 1 marks the cancellation.
        assertEquals(Arrays.asList("1 "), purchases);
        // A recorded result does not mean the notify request has arrived, so the server is polled
        // separately for up to about 5 s.
        for (int i = 0; i < 500 && server.getReceived("/paycenter/google/notify").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The cancel is reported as USER_CANCELED at the end of the body.
        assertTrue(notifyBody(0).endsWith("eglsOrder=EG20240001&code=USER_CANCELED"));
    }
}
