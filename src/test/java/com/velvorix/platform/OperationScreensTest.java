/*
 * Exercises the five-star review, Facebook fans and share, and LINE promotion screens for a game
 * whose meta-data carries a Facebook application id. Each test registers the server's activities
 * on ShadowGameNative and opens a screen through GamePlatform.Social. It then builds the started
 * GameOperationActivity, clicks its buttons and compares the callback strings collected in
 * results. visitPage fakes the player's trip to the activity's web page and back. Every page and
 * picture URL points at the local server's host.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.others.GameOperationActivity;
import com.velvorix.stubs.ShadowGameNative;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.facebook.FacebookShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** The five-star review, Facebook fans and share, and LINE promotion screens, with the server's activities set up. */
@RunWith(RobolectricTestRunner.class)
public class OperationScreensTest {
    /**
     * One entry per callback the SDK fires, in firing order, so a test can compare the whole
     * sequence at once.
     */
    private final List<String> results = new ArrayList<>();
    private GameStart start;
    private String site;

    @Before
    public void setUp() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("com.facebook.sdk.ApplicationId", "1234");
        start = new GameStart(meta, "RELEASE");
        // An activity's page is site + "/" + id, for example site + "/APP_RATING"; visitPage
        // compares this with the browser's last loaded URL.
        site = "http://" + start.server.getHost();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    private void setActivity(String id, String title) {
        // Registers an activity with one picture, a page and a description of title + " text";
        // "Rate us" thus gets "Rate us text", which the review test reads back.
        ShadowGameNative.setActivity(id, title, title + " text", site + "/" + id, site + "/picture.png");
    }

    private String text(GameOperationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The player reads the activity's page in the browser and goes back; its result returns to the screen. */
    private void visitPage(GameOperationActivity screen, String id) {
        // The confirm button started the browser for a result, and the shadow returns that intent
        // so the browser can be built from it.
        ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        GameBrowserAcitivity browser = Robolectric.buildActivity(GameBrowserAcitivity.class, page.intent).setup().get();
        WebView view = browser.findViewById(com.velvorix.support.R.id.wv_browser);
        assertEquals(site + "/" + id, shadowOf(view).getLastLoadedUrl());
        // Pressing back sets the browser's result code and intent, and receiveResult hands them to
        // the screen, after which the tests expect the callback and a finishing screen.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(screen).receiveResult(page.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    @Test
    public void fiveStarReviewReportsWhenThePlayerIsBack() {
        setActivity("APP_RATING", "Rate us");
        GamePlatform.Social.openFiveStarReview(start.game, (code, message) -> results.add("rated " + code + " " + message));
        GameOperationActivity screen = start.open(GameOperationActivity.class);
        assertEquals("Rate us", text(screen, R.id.tv_rate_title));
        assertEquals("Rate us text", text(screen, R.id.tv_rate_description));

        screen.findViewById(R.id.btn_rate_confirm).performClick();
        visitPage(screen, "APP_RATING");
        // Code 0 with the message "finished" is what the review callback gets once the player is
        // back from the page.
        assertEquals(List.of("rated 0 finished"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookFansPageAndSharedPictureReportToTheirCallbacks() throws Exception {
        setActivity("FACEBOOK_FANS", "Fans");
        setActivity("FACEBOOK_SHARE", "Share");
        GamePlatform.Social.openFacebookOperation(start.game, true, true,
                (code, message) -> results.add("joined " + code), (code, message) -> results.add("shared " + code));
        GameOperationActivity fans = start.open(GameOperationActivity.class);
        fans.findViewById(R.id.btn_fb_confirm).performClick();
        visitPage(fans, "FACEBOOK_FANS");
        assertEquals(List.of("joined 0"), results);
        assertTrue(fans.isFinishing());

        // Only this second opening, with a package of this name installed, is carried on from the
        // share tab through to FacebookShareActivity.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(start.app.getPackageManager()).installPackage(facebook);
        GamePlatform.Social.openFacebookOperation(start.game, true, true,
                (code, message) -> results.add("joined " + code), (code, message) -> results.add("shared " + code));
        GameOperationActivity share = start.open(GameOperationActivity.class);
        share.findViewById(R.id.btn_fb_dailyshare).performClick();
        // The share tab's picture comes from the server.
        start.until(() -> ((ImageView) share.findViewById(R.id.iv_image_pager_item)).getDrawable() != null);
        share.findViewById(R.id.btn_fb_confirm).performClick();
        // Building the share activity and idling the looper lets the share callback run, so
        // results ends with "shared 0" after the earlier "joined 0".
        start.open(FacebookShareActivity.class);
        start.idle();
        assertEquals(List.of("joined 0", "shared 0"), results);
        assertTrue(share.isFinishing());
    }

    /** The Facebook screen with three pictures on each tab, opened on the fans tab. */
    private ActivityController<GameOperationActivity> openFacebookScreen() {
        String picture = site + "/picture.png";
        for (String id : new String[]{"FACEBOOK_FANS", "FACEBOOK_SHARE"}) {
            // Both tabs get the same three pictures, so each pager has pages 0 to 2.
            ShadowGameNative.setActivity(id, id, id, site + "/" + id, picture, picture, picture);
        }
        GamePlatform.Social.openFacebookOperation(start.game, true, true, (code, message) -> { }, (code, message) -> { });
        // Built from the started intent rather than through GameStart.open, so the caller keeps
        // the controller and can pause and destroy the screen.
        return Robolectric.buildActivity(GameOperationActivity.class, shadowOf(start.app).getNextStartedActivity()).setup();
    }

    @Test
    public void shareTabStartsAgainAtItsFirstPicture() {
        GameOperationActivity screen = openFacebookScreen().get();
        ViewPager pager = screen.findViewById(R.id.apvp_fb_image);
        screen.findViewById(R.id.btn_fb_dailyshare).performClick();
        // Two taps on the right arrow move the share pager from 0 to 2. Switching to fans and back
        // must then reset it to 0, hiding the left arrow and showing the right one.
        screen.findViewById(R.id.ib_fb_right).performClick();
        screen.findViewById(R.id.ib_fb_right).performClick();
        assertEquals(2, pager.getCurrentItem());
        screen.findViewById(R.id.btn_fb_joinfans).performClick();
        screen.findViewById(R.id.btn_fb_dailyshare).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, screen.findViewById(R.id.ib_fb_left).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ib_fb_right).getVisibility());
    }

    @Test
    public void fansPicturesTurnOnePageEveryThreeSecondsUntilTheScreenCloses() {
        ActivityController<GameOperationActivity> first = openFacebookScreen();
        // A second screen is opened over the first, and every click and check below uses only the
        // first.
        openFacebookScreen();
        first.get().findViewById(R.id.btn_fb_joinfans).performClick();
        ViewPager pager = first.get().findViewById(R.id.apvp_fb_image);
        // Three seconds of looper time turn the fans pager by one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        // Once the first screen is destroyed, three more seconds must leave its pager at 1, so the
        // turning stops with the screen.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void linePromotionReportsWhenThePlayerIsBack() {
        setActivity("LINE_PROMOTION", "Add us on LINE");
        GamePlatform.Social.openLINEPromotion(start.game, (code, message) -> results.add("line " + code + " " + message));
        GameOperationActivity screen = start.open(GameOperationActivity.class);
        assertEquals("Add us on LINE", text(screen, R.id.tv_line_title));

        screen.findViewById(R.id.btn_line_confirm).performClick();
        visitPage(screen, "LINE_PROMOTION");
        assertEquals(List.of("line 0 finished"), results);
        assertTrue(screen.isFinishing());
    }
}
