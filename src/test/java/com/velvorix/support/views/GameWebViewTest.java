/*
 * Tests the alert handling of GameWebView's chrome client. onJsAlert must show a dialog bound to
 * the activity given to the view, and the dialog's positive button must confirm the JsResult so
 * that the page's script can continue.
 */
package com.velvorix.support.views;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewTest {

    @Test
    public void pageAlertOpensADialogOnTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameWebView webView = new GameWebView(activity);

        // true means the client shows the alert itself; a null JsResult is accepted here.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://127.0.0.1/", "Saved!", null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // a dialog needs an activity window; the application context has none on a device
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void alertButtonLetsThePageScriptGoOn() {
        GameWebView webView = new GameWebView(Robolectric.buildActivity(Activity.class).setup().get());
        boolean[] released = new boolean[1];
        // The lambda runs when the result is confirmed or cancelled.
        JsResult result = new JsResult(r -> released[0] = true);
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://127.0.0.1/", "Saved!", result);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(released[0]);
        // A true result means confirm was called, not cancel.
        assertTrue(result.getResult());
    }
}
