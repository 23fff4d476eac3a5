/*
 * Checks web mode from start-up to JS calls. The static GamePlatform.isWebMode is set before
 * GameStart is built, and the SDK singleton's WebView then becomes the game's content view. A
 * light channel login makes that page load the portal URL, which carries the ticket and account
 * from the login reply. The GamePlatform.Web helpers then turn JS calls into javascript: URLs
 * loaded on the same page. tearDown clears the flag before stopping GameStart, so later test
 * classes start in normal mode.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SdkSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web mode: the game's screen is the SDK's GameWebView, which shows the portal after a login. */
@RunWith(RobolectricTestRunner.class)
public class WebModeTest {
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        // The flag is static and shared by every test in the JVM, and it is set before the
        // GameStart constructor runs.
        GamePlatform.isWebMode = true;
        start = new GameStart();
    }

    @After
    public void tearDown() {
        GamePlatform.isWebMode = false;
        start.stop();
    }

    @Test
    public void portalOpensAfterLoginAndJsCallsReachThePage() throws Exception {
        WebView page = SdkSessionManager.getInstance().getWebView();
        // The first child of android.R.id.content is the view given to setContentView, so
        // assertSame proves the game shows the SDK's own WebView instance.
        assertSame(page, ((ViewGroup) start.game.findViewById(android.R.id.content)).getChildAt(0));

        GamePlatform.Account.channelLoginLightly(start.game, "0");
        // The portal URL takes the ticket from index 2 and the account from index 3 of the
        // onHandleLogin arguments.
        Object[] login = start.next("onHandleLogin");
        // The host is the stub server's, so the portal address points at that server over plain
        // http.
        assertEquals("http://" + start.server.getHost() + "/portal?eglsticket=" + login[2] + "&eglsaccount=" + login[3]
                + "&userToken=123456", shadowOf(page).getLastLoadedUrl());

        GamePlatform.Web.callJSMethodWithJsonStr("onRole", "{\"name\":\"Ann's\"}");
        // The apostrophe in Ann's is escaped as \' so that the JSON stays one JS string literal
        // inside onRole('...'); the Java literal "\\'" is a backslash and a quote.
        assertEquals("javascript:onRole('{\"name\":\"Ann\\'s\"}')", shadowOf(page).getLastLoadedUrl());
        GamePlatform.Web.callJSMethodWithParams("onPay", new String[]{"30", "gems"});
        // Each array element becomes a single-quoted argument, and the arguments are joined by
        // commas.
        assertEquals("javascript:onPay('30','gems')", shadowOf(page).getLastLoadedUrl());
        GamePlatform.Web.callJSMethodWithParams("onBack", null);
        // A null parameter array yields an empty argument list instead of failing.
        assertEquals("javascript:onBack()", shadowOf(page).getLastLoadedUrl());
    }
}
