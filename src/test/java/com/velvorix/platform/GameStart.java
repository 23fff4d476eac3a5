package com.velvorix.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.velvorix.platform.components.ActivityStack;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.stubs.GameServer;
import com.velvorix.stubs.ShadowGameNative;
import com.velvorix.support.activities.GamePermissionActivity;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.interfaces.SDKActionHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as a game does (initApplication, the action handler, onCreate through the
 * permission screen) over the account server stand-ins, and records what the game is told.
 */
public class GameStart {
    /**
     * Every start in a test uses this one application, so its data and granted permissions carry
     * over a restart.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final GameServer server = new GameServer();
    public Activity game;
    /** The arguments of the onHandleProfile call that ended the last start. */
    public Object[] profile;
    /**
     * The handler proxy may be called off the main thread while next() reads, so adds and
     * iteration share this list's lock.
     */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
    /**
     * For each handler method, how many of its calls next() has already returned. It survives
     * restart(), so calls from earlier starts are never returned twice.
     */
    private final Map<String, Integer> seen = new HashMap<>();

    public GameStart() throws Exception {
        this(new Bundle(), "RELEASE");
    }

    /** The meta-data of a game that sells through Google Play. */
    public static Bundle googlePlayGame() {
        Bundle meta = new Bundle();
        meta.putInt("VELVORIX_PAY_CHANNEL", 2);
        meta.putString("google_public_key", "public-key");
        return meta;
    }

    /** A game with this manifest meta-data, on a server that reports this client version status. */
    public GameStart(Bundle meta, String clientVersionStatus) throws Exception {
        // Reset first, so the status and URL set next aren't left from an earlier test.
        ShadowGameNative.reset();
        ShadowGameNative.clientVersionStatus = clientVersionStatus;
        server.start();
        ShadowGameNative.passportUrl = server.getHost();
        // The meta-data must be in place before launch(), because initApplication reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        launch();
    }

    /** A fresh process: no SDK singletons or cooldown left from before; the app's data stays. */
    private void launch() throws Exception {
        // Nulling the static instances makes the next getInstance() build them anew, as a new
        // process would.
        for (Class<?> type : new Class<?>[]{SdkSessionManager.class, ActivityStack.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Clears any cooldown an earlier operation left set, so the first action of this start
        // isn't refused.
        SignInConfig.isCanOperate = true;
        GamePlatform.initApplication(app);
        // Set before onCreate, so the init and profile callbacks are recorded.
        GamePlatform.setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (proxy, method, args) -> {
                    // A call is stored as [method name, arg0, arg1, ...], so call[1] is the first
                    // argument. For example, onHandleLogin(0, token, uid, x) becomes
                    // {"onHandleLogin", 0, token, uid, x}.
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    return null;
                }));
        // A device without Google Play services: the advertising id service can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted before onCreate, so the SDK sees every permission it needs as already held.
        shadowOf(app).grantPermissions(GameSupport.getInstance().getNecessaryPermissions().toArray(new String[0]));
        GamePlatform.onCreate(game);
        GamePlatform.onResume(game);
        GamePermissionActivity permission = open(GamePermissionActivity.class);
        View ok = permission.findViewById(com.velvorix.support.R.id.btn_permission_ok);
        // The OK button is clicked only when the screen actually shows it.
        if (ok != null && ok.getVisibility() == View.VISIBLE) ok.performClick();
        // The onHandleProfile call that ends this start, counting calls from earlier starts too.
        profile = next("onHandleProfile");
    }

    /** The game process ends and starts again. */
    public void restart() throws Exception {
        // Releases the old game activity before the singletons are cleared.
        GamePlatform.release(game);
        launch();
    }

    public void stop() {
        GamePlatform.release(game);
        server.stop();
        // What the SDK itself switched stays in the JVM: put back what a fresh process has.
        GameSettings.publishmentArea = 0;
        GameSettings.selectedAreaCodeIndex = -1;
        SignInConfig.isEnableMobileSignIn = false;
        SignInConfig.isCheckedAgreement = false;
        SignInConfig.isCheckedPolicy = false;
    }

    /** Registers a mail account with the code the server mailed; the SDK then logs it in. */
    public Object[] registerMail(String mail, String password) throws InterruptedException {
        List<Integer> sent = new ArrayList<>();
        GamePlatform.Account.mailRegisterVerifyLightly(mail, (code, message) -> sent.add(code));
        until(() -> !sent.isEmpty());
        waitCooldown();
        GamePlatform.Account.mailRegisterRequestLightly(mail, password, inbox(mail));
        Object[] login = next("onHandleLogin");
        waitCooldown();
        return login;
    }

    /** Runs the main looper until the condition holds (replies may come from other threads). */
    public void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep plus a looper idle (about 5 s) before the assertion
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper until the game is told the next `method` call, and returns its arguments. */
    public Object[] next(String method) throws InterruptedException {
        int index = seen.containsKey(method) ? seen.get(method) : 0;
        List<Object[]> found = new ArrayList<>();
        until(() -> {
            // Rebuilt on every try, since the condition is checked again each round.
            found.clear();
            // Iterating a synchronizedList needs its lock held, or a concurrent add may throw
            // ConcurrentModificationException.
            synchronized (calls) {
                for (Object[] call : calls) if (call[0].equals(method)) found.add(call);
            }
            return found.size() > index;
        });
        // Reached only after until() succeeds, so a timed-out wait doesn't skip that call.
        seen.put(method, index + 1);
        return found.get(index);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the SDK's 1.5 s operation cooldown pass, as between two taps. */
    public void waitCooldown() {
        // 2 s is longer than the 1.5 s cooldown. idleFor advances the main looper's clock without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Builds and shows the activity the SDK started last of this type. */
    public <T extends Activity> T open(Class<T> type) {
        Intent intent;
        // Each intent read here is consumed, including those of other types skipped on the way, so
        // a later open() won't see them.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        fail(type.getSimpleName() + " not started");
        // Never reached, because fail() throws.
        return null;
    }

    /** The latest code, captcha or password the server sent there, as read from the SMS or mail. */
    public static String inbox(String target) {
        String message = ShadowGameNative.lastMessage(target);
        // Fails the test when nothing was sent to that target.
        assertNotNull("nothing sent to " + target, message);
        return message;
    }
}
