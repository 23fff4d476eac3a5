/*
 * Exercises GoogleSignInHelper's sign-in flows. setUp stores a Google client id in package
 * metadata, initialises GameSupport, checks state and signs out, so each test starts signed out.
 * requestLogin opens GoogleApiClientActivity from the host's started intent. The test then
 * completes, cancels or answers the sign-in screen, and checks the callback text and whether the
 * screen finishes.
 */
package com.velvorix.support.google.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.velvorix.support.components.GameSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInHelperTest {
    private final List<String> results = new ArrayList<>();
    private Activity game;

    private final GoogleSignInHelper.GoogleSignInCallback signIn = new GoogleSignInHelper.GoogleSignInCallback() {
        // Both success callbacks put the credential first, then uid and name, so one string shows
        // which kind of credential arrived.
        public void onGetAuthCode(String code, String uid, String name) { results.add("code " + code + " " + uid + " " + name); }
        public void onGetIdToken(String token, String uid, String name) { results.add("token " + token + " " + uid + " " + name); }
        public void onError(String message) { results.add("error " + message); }
        public void onCancel() { results.add("cancel"); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("google_client_id", "client-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleSignInHelper.getInstance().checkState(game);
        GoogleSignIn.getClient(game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Idles so the screen's start-up work runs, then asserts nothing has been reported yet.
     */
    private GoogleApiClientActivity requestLogin() {
        GoogleSignInHelper.getInstance().requestLogin(game, signIn);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GoogleApiClientActivity.class.getName(), intent.getComponent().getClassName());
        GoogleApiClientActivity screen = Robolectric.buildActivity(GoogleApiClientActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        return screen;
    }

    @Test
    public void signInReportsIdTokenUidAndName() {
        GoogleApiClientActivity screen = requestLogin();
        // completeSignIn takes uid, name and token, and the callback reports them as token, uid,
        // name.
        GoogleSignIn.completeSignIn("g-1", "ann@example.com", "tok-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("token tok-1 g-1 ann@example.com"), results);
        assertTrue(screen.isFinishing());
    }

    /** Answers Google's sign-in screen, opened because a logout is pending. */
    private GoogleApiClientActivity answerSignInScreen(int resultCode, Intent data) {
        GoogleSignInHelper.getInstance().setNeedLogout(true);
        GoogleApiClientActivity screen = requestLogin();
        // Cancelling the first attempt leads the screen to start an activity for result. Its
        // intent is fed back with the given code and data, and the looper idles so the answer is
        // handled.
        GoogleSignIn.cancelSignIn();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void failedSignInScreenReportsError() {
        GoogleApiClientActivity screen = answerSignInScreen(Activity.RESULT_OK, GoogleSignIn.failedSignInScreenResult(10, "developer error"));
        // An OK result carrying failure status 10 is reported as the status, a colon and the
        // message.
        assertEquals(Arrays.asList("error 10: developer error"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInScreenWithoutAnswerReportsError() {
        GoogleApiClientActivity screen = answerSignInScreen(Activity.RESULT_CANCELED, null);
        // A cancelled result with no data is reported as an error, not as a cancel.
        assertEquals(Arrays.asList("error No sign-in result"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signedInAccountGetsAuthCodeAgain() {
        GoogleSignInHelper.getInstance().requestLogin(game, signIn);
        // The client activity is built without the helper's intent, and its sign-in screen is
        // answered with auth code code-1. A second instance, for the now signed-in account,
        // reports the same code again, so two equal entries are expected.
        GoogleSignInClientActivity screen = Robolectric.buildActivity(GoogleSignInClientActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, GoogleSignIn.signInScreenResult(request.intent, "g-1", "ann@example.com", "code-1"));
        Robolectric.buildActivity(GoogleSignInClientActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("code code-1 g-1 ann@example.com", "code code-1 g-1 ann@example.com"), results);
    }

    @Test
    public void cancelledSignInReportsCancel() {
        GoogleApiClientActivity screen = requestLogin();
        GoogleSignIn.cancelSignIn();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a pending logout, a cancelled sign-in is reported as cancel, and the screen
        // finishes.
        assertEquals(Arrays.asList("cancel"), results);
        assertTrue(screen.isFinishing());
    }
}
