package com.velvorix.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.stubs.GameServer;
import com.velvorix.support.base.GameSettings;
import com.velvorix.stubs.ShadowGameNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part: runs the example game under Robolectric as Android would (starts the activities the
 * SDK starts, grants what they ask, idles the main looper), then opens the sign-in screen and presses
 * its guest button. Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleLauncher {

    @Test
    public void runExampleGame() throws Exception {
        GameServer server = new GameServer();
        server.start();
        // Both URLs point at the stub server before the activity is built, so the SDK's first
        // requests go to it.
        ShadowGameNative.passportUrl = server.getHost();
        GameSettings.reportUrl = server.getHost();
        // This device has no Play services: binding its advertising-id service fails, as on Android.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // setup() creates, starts and resumes the game, which calls GamePlatform.onCreate and
            // onResume.
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            ExampleGameActivity game = controller.get();
            show(game);
            runStartedActivities(controller);
            // A printed int starts with 0 only when it is 0, so this prefix matches init code 0
            // only.
            waitFor(game, "onHandleInit(0");

            System.out.println("[host] GamePlatform.Account.gameLogin");
            GamePlatform.Account.gameLogin(game, 0);
            runStartedActivities(controller);
            String login = waitFor(game, "onHandleLogin(0");
            // Index 3 is loginType in the handler's print format: "onHandleLogin(0", token, uid,
            // loginType.
            assertTrue("not a guest login: " + login, login.split(", ")[3].equals("0"));
            show(game);
            System.out.println("[host] the game's handler received: " + game.received);
            // The activity goes through Android's order, so GamePlatform.onPause runs before
            // onDestroy.
            controller.pause().stop().destroy();
        } finally {
            // The server is stopped in finally, so it stops even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Starts each activity the SDK asked for over the game (which pauses meanwhile), plays the user's
     * part on it, until none is left; then the game resumes.
     */
    private void runStartedActivities(ActivityController<ExampleGameActivity> game) throws Exception {
        // The game is paused first, as Android pauses the activity that a started one covers.
        game.pause();
        Intent intent;
        // getNextStartedActivity hands out each intent once. The loop also runs screens started by
        // the screens played here, until none is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Only explicit intents are expected: the intent's component must name the class.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // Idling lets the work posted during setup run before the screen is read or played.
            idle();
            show(screen);
            // A screen that finished itself during setup is printed only, not played.
            if (!screen.isFinishing()) {
                play(screen);
            }
        }
        game.resume();
        idle();
    }

    /** The user's part: agree to what is asked, sign in as guest. */
    private void play(Activity screen) throws Exception {
        // Only the first button that is shown gets pressed, in this order, so each pass plays one
        // step of a screen.
        String[] buttons = {"btn_permission_ok", "btn_checkrules_accept", "iv_signin_confirm"};
        for (String name : buttons) {
            View button = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
            if (button != null && button.isShown()) {
                System.out.println("[host] press " + name);
                button.performClick();
                break;
            }
        }
        // Granting comes after the click, because the click may be what requests the permissions.
        grantPermissions(screen);
        idle();
    }

    /** Grants each permission the screen requests, as the user would on Android's own dialog. */
    private void grantPermissions(Activity screen) {
        ShadowActivity.PermissionsRequest last = null;
        ShadowActivity.PermissionsRequest request;
        // getLastRequestedPermission keeps returning the same request, so the loop stops when no
        // new request has appeared since the last grant.
        while ((request = shadowOf(screen).getLastRequestedPermission()) != null && request != last) {
            last = request;
            System.out.println("[host] grant " + Arrays.toString(request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Idles the main looper (where the SDK's server replies arrive) until the handler got the callback. */
    private String waitFor(ExampleGameActivity game, String callback) throws InterruptedException {
        // There are at most 500 rounds of 10 ms, about 5 s plus idle time. The sleep lets replies
        // from other threads post to the main looper.
        for (int i = 0; i < 500 && game.received.stream().noneMatch(s -> s.startsWith(callback)); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(callback + " never reached the game's handler; got " + game.received,
                game.received.stream().anyMatch(s -> s.startsWith(callback)));
        // The earliest matching callback is returned.
        return game.received.stream().filter(s -> s.startsWith(callback)).findFirst().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts a screen shows. */
    private static void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : "") + ": " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
