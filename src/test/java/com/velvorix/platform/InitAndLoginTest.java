/*
 * Runs the SDK start-up and the guest login through GameStart and checks the calls recorded by its
 * handler proxy. setUp builds a fresh GameStart, which has already done the whole start and waited
 * for onHandleProfile. tearDown stops it, which resets the static SDK settings to a fresh
 * process's values.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.support.base.GameSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitAndLoginTest {
    /**
     * Rebuilt before each test; it holds the server and the list of recorded handler calls.
     */
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        start = new GameStart();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void initReportsProfileAndInitAndLoadsTheAgreement() throws Exception {
        // Index 0 of each recorded call is the method name, so index 1 is its first argument: the
        // profile status, expected 0.
        assertEquals(0, start.profile[1]);
        assertEquals(0, start.next("onHandleInit")[1]);
        assertEquals(start.server.getHost(), GameSettings.passportUrl);
        // The agreement arrives after init on its own, so the looper is run until its text appears
        // before the full text is compared.
        start.until(() -> GameSettings.agreementText.startsWith("User agreement"));
        assertEquals("User agreement of the game platform stand-in.", GameSettings.agreementText);
    }

    @Test
    public void guestLogsInFromTheSignInScreenAndAgainAfterARestart() throws Exception {
        GamePlatform.Account.gameLogin(start.game, 0);
        // No stored account yet: the sign-in screen sends to the rules first.
        start.open(GameSignInActivity.class);
        start.open(GameCheckRulesActivity.class).findViewById(R.id.btn_checkrules_accept).performClick();
        // Accepting the rules reports true to the game and starts the sign-in screen again, which
        // the next open builds from that intent.
        assertEquals(true, start.next("onHandleAgreement")[1]);
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        signIn.findViewById(R.id.iv_signin_confirm).performClick();

        Object[] login = start.next("onHandleLogin");
        assertEquals(0, login[1]);
        assertFalse(((String) login[2]).isEmpty());
        assertEquals("0", login[4]);
        assertTrue(signIn.isFinishing());

        // restart clears the SDK singletons but keeps the app's stored data, so the quiet login
        // with an empty argument finds the saved guest and must give the same uid at index 3.
        start.restart();
        GamePlatform.Account.channelLoginLightly(start.game, "");
        Object[] again = start.next("onHandleLogin");
        assertEquals(0, again[1]);
        assertEquals(login[3], again[3]);
        assertEquals("0", again[4]);
    }
}
