/*
 * Tests the float menu icon and the welcome banner that the platform adds to the game's window
 * after a login. find walks the view tree depth first from the game's decor view, so each check
 * looks for the views the platform has attached. nextStarted reads which screen a menu or banner
 * tap started through the application. Config flags and the agreement flag are static, so tearDown
 * resets all four before stopping the harness.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvorix.platform.account.GameAgreementActivity;
import com.velvorix.platform.account.GameChannelBindActivity;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GamePolicyActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.BannerManager;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.platform.usercenter.GameUserCenterActivity;
import com.velvorix.platform.views.FloatMenuGuideView;
import com.velvorix.platform.views.FloatMenuIconView;
import com.velvorix.platform.views.GameFloateBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The float menu and the welcome banner the SDK lays over the game after a login. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        start = new GameStart();
    }

    @After
    public void tearDown() {
        GamePlatform.Config.setEnableCRSignIn(false);
        GamePlatform.Config.setEnableFloateMenuLogout(false);
        GamePlatform.Config.setEnableBannerSwitch(false);
        // Resetting this flag makes the next test meet the rules screen again.
        GamePlatform.isCheckedAgreement = false;
        start.stop();
    }

    /** The view of this type on the game's window, or null. */
    private <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: a view is tested before its children and the first match wins; a leaf
        // that does not match gives null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private <T extends View> T onGame(Class<T> type) {
        // Searches only the game activity's window.
        return find(start.game.getWindow().getDecorView(), type);
    }

    private String nextStarted() {
        // Each call takes the next started activity off the queue, so one call goes with one
        // click.
        return shadowOf(start.app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the float icon, which opens the menu beside it. */
    private FloatMenuGuideView openMenu() {
        FloatMenuIconView icon = onGame(FloatMenuIconView.class);
        // A down and an up at the same point, both at time 0, act as a tap.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return onGame(FloatMenuGuideView.class);
    }

    @Test
    public void floatMenuHidesAndShowsAgainAndItsItemsOpenTheirScreens() throws Exception {
        // Enabling these options lets the menu show its logout item; the logout test below relies
        // on that.
        GamePlatform.Config.setEnableCRSignIn(true);
        GamePlatform.Config.setEnableFloateMenuLogout(true);
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        start.next("onHandleLogin");

        // Show, hide, then show again, checking each time whether the icon is on the game's
        // window.
        GamePlatform.Support.showFloateMenu(start.game);
        assertNotNull(onGame(FloatMenuIconView.class));
        GamePlatform.Support.hideFloateMenu(start.game);
        assertNull(onGame(FloatMenuIconView.class));
        GamePlatform.Support.showFloateMenu(start.game);
        assertNotNull(onGame(FloatMenuIconView.class));

        FloatMenuGuideView menu = openMenu();
        // A guest's account item leads to binding the account.
        menu.findViewById(R.id.ib_floatemenu_guide_usercenter).performClick();
        assertEquals(GameChannelBindActivity.class.getName(), nextStarted());
        // The agreement and policy items open their own screens, which the queue reports one at a
        // time.
        menu.findViewById(R.id.ib_floatemenu_guide_agreement).performClick();
        assertEquals(GameAgreementActivity.class.getName(), nextStarted());
        menu.findViewById(R.id.ib_floatemenu_guide_op).performClick();
        assertEquals(GamePolicyActivity.class.getName(), nextStarted());

        // Visible because floating-menu logout was enabled at the start of the test.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ib_floatemenu_guide_logout).getVisibility());
        menu.findViewById(R.id.ib_floatemenu_guide_logout).performClick();
        start.next("onHandleLogout");
        // Logging out removes the icon and leaves the session marked as paused.
        assertNull(onGame(FloatMenuIconView.class));
        assertTrue(SdkSessionManager.getInstance().isActivityPaused());
    }

    @Test
    public void menuAndBannerShownOnTheGamesNextScreenMoveThere() throws Exception {
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        start.next("onHandleLogin");
        // A second activity, as when the game moves to its next screen.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlatform.Support.showFloateMenu(start.game);
        GamePlatform.Support.showFloateMenu(next);
        // Showing the menu on the next screen puts the icon on that window.
        assertNotNull(find(next.getWindow().getDecorView(), FloatMenuIconView.class));

        BannerManager.getInstance().showBanner(start.game, "hello", false);
        BannerManager.getInstance().showBanner(next, "hello", false);
        // The banner follows the same move to the newer screen.
        assertNotNull(find(next.getWindow().getDecorView(), GameFloateBannerView.class));
        BannerManager.getInstance().hideBanner(next);
        start.idle();
    }

    @Test
    public void afterGameLogoutTheMenuNoLongerComesBackWithTheGame() throws Exception {
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        start.next("onHandleLogin");
        GamePlatform.Support.showFloateMenu(start.game);
        // While logged in, a pause and resume bring the menu back.
        GamePlatform.onPause(start.game);
        GamePlatform.onResume(start.game);
        assertNotNull(onGame(FloatMenuIconView.class));

        GamePlatform.Account.gameLogout();
        GamePlatform.onPause(start.game);
        GamePlatform.onResume(start.game);
        // After gameLogout the same pause and resume leave it off.
        assertNull(onGame(FloatMenuIconView.class));
    }

    @Test
    public void accountItemOpensTheUserCentreForAnAccount() throws Exception {
        // A registered mail account rather than a guest, so the account item opens the user centre
        // instead of binding.
        start.registerMail("ann@example.com", "secret1");
        GamePlatform.Support.showFloateMenu(start.game);
        openMenu().findViewById(R.id.ib_floatemenu_guide_usercenter).performClick();
        assertEquals(GameUserCenterActivity.class.getName(), nextStarted());
    }

    @Test
    public void welcomeBannerGreetsAfterSignInAndItsSwitchOpensSignIn() throws Exception {
        // The switch on the banner only exists with this option on.
        GamePlatform.Config.setEnableBannerSwitch(true);
        GamePlatform.Account.gameLogin(start.game, 0);
        GameSignInActivity signIn = start.open(GameSignInActivity.class);
        if (signIn.isFinishing()) {
            // The agreement is not accepted yet: the sign-in screen sends to the rules first.
            start.open(GameCheckRulesActivity.class).findViewById(R.id.btn_checkrules_accept).performClick();
            signIn = start.open(GameSignInActivity.class);
        }
        // Confirming signs in the account preselected on the screen, which the greeting below
        // shows is a guest.
        signIn.findViewById(R.id.iv_signin_confirm).performClick();
        start.next("onHandleLogin");

        // The sign-in screen closes and the game comes back to the front.
        GamePlatform.onPause(start.game);
        GamePlatform.onResume(start.game);
        GameFloateBannerView banner = onGame(GameFloateBannerView.class);
        TextView hello = banner.findViewById(R.id.tv_floatebanner_hello);
        // The greeting is the tip string followed directly by the guest label.
        assertEquals(start.app.getString(R.string.velvorix_agp_sys_tip_72) + start.app.getString(R.string.velvorix_agp_text_guest),
                hello.getText().toString());

        banner.findViewById(R.id.ib_floatebanner_switch).performClick();
        assertEquals(GameSignInActivity.class.getName(), nextStarted());
        // Opening sign-in from the banner marks the session paused.
        assertTrue(SdkSessionManager.getInstance().isActivityPaused());
        // The sign-in screen covers the game, whose pause hides the banner a second time.
        GamePlatform.onPause(start.game);
        start.idle();
        // After the pause and idling, the banner is off the game's window.
        assertNull(onGame(GameFloateBannerView.class));
    }
}
