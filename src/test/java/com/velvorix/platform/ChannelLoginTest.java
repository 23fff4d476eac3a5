/*
 * Checks that LINE, Google and Facebook accounts log in through the platform and report their
 * channel type to the game. GameStart is built with provider ids in its metadata and "RELEASE",
 * and LINE sign-in is switched on for every test. Each provider's login is finished by calls on
 * the provider classes, such as LineLoginApi.completeLogin, GoogleSignIn.completeSignIn and
 * LoginManager.completeLogIn, after the screen that awaits it has been opened. assertChannelLogin
 * checks success, the type and, where given, an account id that differs from an earlier login.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.support.facebook.FacebookSignInActivity;
import com.velvorix.support.google.signin.GoogleApiClientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        // Provider ids the platform reads from metadata; the LINE channel id differs on each run
        // because it ends in System.nanoTime().
        Bundle meta = new Bundle();
        meta.putString("google_client_id", "client-1");
        meta.putString("com.facebook.sdk.ApplicationId", "1234");
        meta.putString("line_channel_id", "line-" + System.nanoTime());
        meta.putString("com.google.android.gms.games.APP_ID", "4321");
        start = new GameStart(meta, "RELEASE");
        // Config is static, so tearDown switches LINE sign-in off again.
        GamePlatform.Config.setEnableLineSignIn(true);
    }

    @After
    public void tearDown() {
        GamePlatform.Config.setEnableLineSignIn(false);
        start.stop();
    }

    /**
     * login[4] is the channel type; a non-null previous login must have a different account id in
     * login[3].
     */
    private void assertChannelLogin(String type, Object[] previous) throws InterruptedException {
        Object[] login = start.next("onHandleLogin");
        assertEquals(0, login[1]);
        assertEquals(type, login[4]);
        if (previous != null) assertNotEquals(previous[3], login[3]);
        start.waitCooldown();
    }

    @Test
    public void lineGoogleAndFacebookAccountsLogInAndEnterTheGame() throws Exception {
        GamePlatform.Account.gameLogin(start.game, 0);
        start.open(GameSignInActivity.class);
        // The first sign-in screen leads to the rules, and once they are accepted the sign-in
        // screen is opened again.
        start.open(GameCheckRulesActivity.class).findViewById(R.id.btn_checkrules_accept).performClick();
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        // With LINE sign-in enabled, this button starts LINE's login screen.
        signIn.findViewById(R.id.btn_signin_register).performClick();
        // LINE's login screen is started for a result from a pool thread.
        ShadowActivity.IntentForResult[] lineScreen = new ShadowActivity.IntentForResult[1];
        // The start happens off the main thread, so the test polls the started-for-result queue
        // until the entry with request code 99699 shows up.
        start.until(() -> {
            ShadowActivity.IntentForResult started = shadowOf(signIn).getNextStartedActivityForResult();
            if (started != null && started.requestCode == 99699) lineScreen[0] = started;
            return lineScreen[0] != null;
        });
        // Delivering LINE's result completes the login, which reports type "8".
        shadowOf(signIn).receiveResult(lineScreen[0].intent, Activity.RESULT_OK, LineLoginApi.completeLogin("ln-1", "Ann", "tok-1"));
        Object[] line = start.next("onHandleLogin");
        assertEquals(0, line[1]);
        assertEquals("8", line[4]);
        start.waitCooldown();

        // Signing out first leaves no Google account for the platform to pick up.
        GoogleSignIn.getClient(start.game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        GamePlatform.Account.channelLoginLightly(start.game, "2");
        start.open(GoogleApiClientActivity.class);
        start.idle();
        GoogleSignIn.completeSignIn("g-1", "ann@example.com", "tok-2");
        // The Google login reports type "2" with an account id other than the LINE one.
        assertChannelLogin("2", line);
        // Entering the game signs a Google account in to the achievements, any other out.
        GamePlatform.Account.onAccountEnter(start.game);
        start.idle();
        // After entering with a Google account, the games helper is signed in to achievements.
        assertTrue(GamePlatform.Support.getGoogleGamesHelper().isSignInAchievement());

        // Logging out of Facebook first makes the next Facebook login complete through
        // completeLogIn.
        LoginManager.getInstance().logOut();
        GamePlatform.Account.channelLoginLightly(start.game, "3");
        start.open(FacebookSignInActivity.class);
        LoginManager.completeLogIn("fb-1", "Ann", "tok-3");
        assertChannelLogin("3", line);
        GamePlatform.Account.onAccountEnter(start.game);
        // Entering with the Facebook account signs the games helper out of achievements again.
        assertFalse(GamePlatform.Support.getGoogleGamesHelper().isSignInAchievement());
    }

    @Test
    public void googleIconOnTheSignInScreenLogsInThroughGooglesScreen() throws Exception {
        // With no signed-in Google account there is nothing for the silent sign-in to find.
        GoogleSignIn.getClient(start.game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        GamePlatform.Account.gameLogin(start.game, 0);
        start.open(GameSignInActivity.class);
        start.open(GameCheckRulesActivity.class).findViewById(R.id.btn_checkrules_accept).performClick();
        start.open(GameSignInActivity.class).findViewById(R.id.ib_signin_google).performClick();
        GoogleApiClientActivity google = start.open(GoogleApiClientActivity.class);
        start.idle();
        // No account is signed in silently; the SDK asks the player on Google's own screen.
        GoogleSignIn.cancelSignIn();
        start.idle();
        ShadowActivity.IntentForResult screen = shadowOf(google).getNextStartedActivityForResult();
        // The screen the platform starts after the cancel carries request code 9003; its result
        // finishes the login.
        assertEquals(9003, screen.requestCode);
        shadowOf(google).receiveResult(screen.intent, Activity.RESULT_OK,
                GoogleSignIn.signInScreenResult(screen.intent, "g-1", "ann@example.com", "tok-1"));
        assertChannelLogin("2", null);
    }
}
