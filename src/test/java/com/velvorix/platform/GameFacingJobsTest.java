/*
 * Covers calls a game makes besides plain login: the exit dialog, sharing to Facebook and LINE,
 * switching account, channel logout, reading the advertising id and the account query. GameStart
 * is built with Facebook and LINE ids, and Facebook is logged out before and after each test so no
 * cached session carries over. Results are read from game callbacks through start.next, each
 * giving an argument array whose indices the tests check. The advertising-id test wraps the
 * application context so the Play service binder connects later on the main thread while the fetch
 * runs on its own thread.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.AdIdProvider;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.support.facebook.FacebookShareActivity;
import com.velvorix.support.facebook.FacebookSignInActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Exit dialog, share, account switch, channel logout and the account query, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameFacingJobsTest {
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("com.facebook.sdk.ApplicationId", "1234");
        meta.putString("line_channel_id", "5678");
        start = new GameStart(meta, "RELEASE");
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logOut();
        start.stop();
    }

    /**
     * Channel "0" logs in a guest; the returned array holds the id at index 3.
     */
    private Object[] loginAsGuest() throws InterruptedException {
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        return start.next("onHandleLogin");
    }

    /**
     * Registers the package with Robolectric's package manager, so share code sees that app as
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(start.app.getPackageManager()).installPackage(info);
    }

    @Test
    public void exitDialogReportsTheChoice() throws Exception {
        // Opens the exit dialog; its reply reaches the game through onHandleExit.
        GamePlatform.Support.exit(start.game);
        // Neither the back key nor a tap outside closes it.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        // button2 is the dialog's negative button and reports false; button1, the positive one,
        // reports true.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertEquals(false, start.next("onHandleExit")[1]);

        GamePlatform.Support.exit(start.game);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(true, start.next("onHandleExit")[1]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareToFacebookAndLineReportsEachPlatform() throws Exception {
        install("com.facebook.katana");
        install("jp.naver.line.android");
        // Platform 4 with a link shares through the Facebook share screen and reports 0 together
        // with the platform number.
        GamePlatform.Social.channelShare(start.game, 4, "t", "", "", "http://127.0.0.1/event", true);
        start.open(FacebookShareActivity.class);
        start.idle();
        Object[] facebook = start.next("onHandleShare");
        assertEquals(0, facebook[1]);
        assertEquals(4, facebook[2]);
        // The last content handed to ShareDialog must carry the link passed in.
        ShareLinkContent link = (ShareLinkContent) ShareDialog.getSharedContents().get(ShareDialog.getSharedContents().size() - 1);
        assertEquals("http://127.0.0.1/event", link.getContentUrl().toString());

        GamePlatform.Social.channelShare(start.game, 5, "t", "hello", "", "", true);
        assertEquals("line://msg/text/hello", shadowOf(start.app).getNextStartedActivity().getDataString());
        Object[] line = start.next("onHandleShare");
        assertEquals(0, line[1]);
        assertEquals(5, line[2]);
    }

    @Test
    public void switchOpensSignInAndTheStoredAccountLogsInAgain() throws Exception {
        Object[] first = loginAsGuest();
        // Switching marks the session paused and opens sign-in.
        GamePlatform.Account.gameSwitch(start.game);
        assertTrue(SdkSessionManager.getInstance().isActivityPaused());
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        signIn.findViewById(R.id.iv_signin_confirm).performClick();

        Object[] again = start.next("onHandleLogin");
        assertEquals(0, again[1]);
        // Confirming logs the stored guest in again with the same id and resumes the session.
        assertEquals(first[3], again[3]);
        assertFalse(SdkSessionManager.getInstance().isActivityPaused());
        // The sign-in screen finishes once the login is reported.
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void channelLogoutMakesTheNextFacebookLoginAskAgain() throws Exception {
        GamePlatform.Account.channelLoginLightly(start.game, "3");
        start.open(FacebookSignInActivity.class);
        LoginManager.completeLogIn("fb-1", "Ann", "tok-1");
        assertEquals("3", start.next("onHandleLogin")[4]);

        start.waitCooldown();
        // Logging out of channel "3" alone, not a game logout.
        GamePlatform.Account.channelLogoutLightly("3");
        start.waitCooldown();
        GamePlatform.Account.channelLoginLightly(start.game, "3");
        start.open(FacebookSignInActivity.class);
        // The cached Facebook session is dropped and the login dialog asked for again.
        assertNull(AccessToken.getCurrentAccessToken());
        LoginManager.completeLogIn("fb-2", "Bea", "tok-2");
        Object[] again = start.next("onHandleLogin");
        assertEquals(0, again[1]);
        // again[5] carries the name from the second Facebook login.
        assertEquals("Bea", again[5]);
    }

    @Test
    public void advertisingIdIsReadOnceThePlayServiceConnects() throws Exception {
        // Every transaction first writes a no-exception reply; transaction 1 then returns the id
        // string, and any other code an int 0.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 1) reply.writeString("ad-id-1"); else reply.writeInt(0);
                return true;
            }
        };
        // As on a device, the service connects later, on the main thread.
        Context device = new ContextWrapper(start.app) {
            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
                // The callback is posted, so it runs only when the main looper runs, as on a
                // device.
                new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(null, service));
                return true;
            }

            @Override
            public void unbindService(ServiceConnection connection) {
            }
        };
        AtomicReference<AdIdProvider.AdIdInfo> info = new AtomicReference<>();
        // fetchAdvertisingInfo runs on its own thread, since the connection it needs is delivered
        // only when the main looper runs the posted callback.
        Thread worker = new Thread(() -> info.set(AdIdProvider.fetchAdvertisingInfo(device)));
        worker.start();
        start.until(() -> !worker.isAlive());
        assertEquals("ad-id-1", info.get().getAdvertisingId());
    }

    @Test
    public void accountQueryAfterAFailedLoginAnswersTheQuery() throws Exception {
        Object[] login = loginAsGuest();
        start.waitCooldown();
        GamePlatform.Account.mailLoginLightly(start.game, "nobody@example.com", "secret1");
        // An unknown address fails the login with 2.
        assertEquals(2, start.next("onHandleLogin")[1]);

        final List<String> answers = new ArrayList<>();
        GamePlatform.Support.accountQuery((code, message) -> answers.add(code + " " + message));
        start.until(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("0 "));
        // Answers look like "0 {json}"; substring(2) drops "0 ", and the eglsUid in the JSON is
        // still the guest's id, so the failed login did not replace the account.
        assertEquals(login[3], new JSONObject(answers.get(0).substring(2)).getString("eglsUid"));
    }
}
