/*
 * Tests the LINEHelper singleton under Robolectric. setUp puts a line_channel_id in the app's
 * manifest metadata, initializes GameSupport and binds a new activity through checkState. Each
 * test then calls login or share and compares the strings its callbacks append to results. Login
 * takes two steps: requestLogin starts LINE's login screen, and the test returns the outcome
 * through onActivityResult with the same request code.
 */
package com.velvorix.support.line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.velvorix.support.components.GameSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LINEHelperTest {
    /**
     * Both callbacks append here in call order, so a test can assert the whole sequence of
     * outcomes; JUnit makes a new instance, and so a new list, for each test.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity game;

    private final LINEHelper.LINESignInCallback signIn = new LINEHelper.LINESignInCallback() {
        public void onSuccess(String token, String uid, String name) { results.add("success " + token + " " + uid + " " + name); }
        public void onCancel() { results.add("cancel"); }
        public void onError(String error) { results.add("error"); }
    };

    private final LINEHelper.LINEShareCallback share = new LINEHelper.LINEShareCallback() {
        public void onSuccess() { results.add("shared"); }
        public void onCancel() { results.add("cancel"); }
        public void onError(String error) { results.add("error " + error); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // The nanoTime suffix gives each run of setUp a different channel id.
        meta.putString("line_channel_id", "line-" + System.nanoTime());
        // Writes the metadata into the package info Robolectric serves for this app, so reads of
        // the application's metaData see line_channel_id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LINEHelper.getInstance().checkState(game);
    }

    /** Runs requestLogin and waits for its pool thread to open LINE's login screen. */
    private void requestLogin() throws InterruptedException {
        LINEHelper.getInstance().requestLogin(game, signIn);
        // Polls every 10 ms for at most 200 rounds, about two seconds; if nothing was started for
        // a result by then, the next line fails on a null intent.
        for (int i = 0; i < 200 && shadowOf(game).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(99699, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void loginResultComesBackThroughOnActivityResult() throws InterruptedException {
        requestLogin();
        // The expected string shows the callback receiving the values as token tok-1, uid ln-1 and
        // name Ann.
        LINEHelper.getInstance().onActivityResult(game, 99699, Activity.RESULT_OK, LineLoginApi.completeLogin("ln-1", "Ann", "tok-1"));
        assertEquals(Arrays.asList("success tok-1 ln-1 Ann"), results);
    }

    @Test
    public void cancelledLoginReportsCancel() throws InterruptedException {
        requestLogin();
        LINEHelper.getInstance().onActivityResult(game, 99699, Activity.RESULT_CANCELED, LineLoginApi.cancelLogin());
        assertEquals(Arrays.asList("cancel"), results);
    }

    @Test
    public void sharesTextThroughLineApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "jp.naver.line.android";
        shadowOf(app.getPackageManager()).installPackage(info);
        LINEHelper.getInstance().shareLink(game, "http://127.0.0.1/a b", share);
        // The text is form-URL-encoded before it is appended: ':' becomes %3A, '/' becomes %2F and
        // the space becomes '+'.
        assertEquals("line://msg/text/http%3A%2F%2F127.0.0.1%2Fa+b", shadowOf(game).getNextStartedActivity().getDataString());
        // Success is reported as soon as the activity starts, with no activity result passed back.
        assertEquals(Arrays.asList("shared"), results);
    }

    @Test
    public void shareWithoutLineAppReportsError() {
        // No package named jp.naver.line.android is installed in this test, so the error message
        // reaches onError.
        LINEHelper.getInstance().shareText(game, "hello", share);
        assertEquals(Arrays.asList("error LINE is not installed."), results);
    }
}
