package com.velvorix.support.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.velvorix.support.R;
import com.velvorix.support.base.Action;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.interfaces.SDKPurchaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBrowserAcitivityTest {
    /**
     * The URL only needs to be recorded as the WebView's last loaded URL.
     */
    private static final String URL = "http://127.0.0.1:9/pay";
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Only cancel, error (with its message) and finish are logged; onStart and onTry are
        // ignored.
        GameSupport.getInstance().setSDKPurchaseHandler(new SDKPurchaseHandler() {
            public void onStart() {
            }

            public void onTry() {
            }

            public void onCancel(Activity activity, boolean isConsoleEvent) {
                events.add("cancel");
            }

            public void onError(Activity activity, boolean isConsoleEvent, String message, boolean isForceCancel) {
                events.add("error " + message);
            }

            public void onFinish(Activity activity, boolean isConsoleEvent) {
                events.add("finish");
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the handler keeps later tests from reporting into this list.
        GameSupport.getInstance().setSDKPurchaseHandler(null);
    }

    private GameBrowserAcitivity open(Action.Step step) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBrowserAcitivity.class)
                .putExtra("url", URL).putExtra("clientAction", step.ordinal());
        return Robolectric.buildActivity(GameBrowserAcitivity.class, intent).setup().get();
    }

    private GameBrowserAcitivity jsBridge(GameBrowserAcitivity browser) {
        WebView webView = browser.findViewById(R.id.wv_browser);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The registered object is the activity itself, so the cast holds.
        return (GameBrowserAcitivity) shadowOf(webView).getJavascriptInterface("EglsBrowserCallback");
    }

    @Test
    public void jsCallbackHandsWebPayResultToPurchaseHandler() {
        GameBrowserAcitivity browser = open(Action.Step.MYCARD_WEB_PAY);
        jsBridge(browser).onCallback("{\"action\":2,\"code\":200}");
        // Action 2 with code 200 reaches onFinish.
        assertEquals(List.of("finish"), events);
        assertTrue(browser.isFinishing());

        GameBrowserAcitivity ecBrowser = open(Action.Step.EC_WEB_PAY);
        jsBridge(ecBrowser).onCallback("{\"action\":3,\"code\":202}");
        // Code 202 reaches onError with the code in the message; it is entry 1 because "finish" is
        // still entry 0.
        assertEquals("error Web Pay Code Error(202)", events.get(1));
        assertTrue(ecBrowser.isFinishing());
    }

    @Test
    public void payPageIntentLinkOpensOnlyWhatABrowserMay() {
        GameBrowserAcitivity browser = open(Action.Step.MYCARD_WEB_PAY);
        WebView webView = browser.findViewById(R.id.wv_browser);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://pay?order=7#Intent;scheme=mycardpay;package=tw.com.mycard.pay;end"));

        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals("mycardpay://pay?order=7", started.getDataString());
        // The BROWSABLE category limits the target to activities that accept links opened from a
        // browser.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void backOnWebPayAsksFirstThenCancels() {
        GameBrowserAcitivity browser = open(Action.Step.EC_WEB_PAY);
        // Back on a web-pay page opens a dialog instead of closing at once.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is reported while the dialog is open.
        assertTrue(events.isEmpty());

        // button1 is the dialog's positive button; confirming reports the cancel and finishes the
        // browser.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(List.of("cancel"), events);
        assertTrue(browser.isFinishing());
    }
}
