package com.velvorix.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velvorix.platform.components.ActivityStack;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.stubs.GameServer;
import com.velvorix.stubs.ShadowGameNative;
import com.velvorix.support.activities.GamePermissionActivity;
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

/**
 * Starts the SDK as a game does (initApplication, the action handler, onCreate through the
 * permission screen) over the account server stand-ins, and records what the game is told.
 */
public class GameStart {
    public final Application app = RuntimeEnvironment.getApplication();
    public final GameServer server = new GameServer();
    public Activity game;
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
    private final Map<String, Integer> seen = new HashMap<>();

    public GameStart() throws Exception {
        ShadowGameNative.reset();
        server.start();
        ShadowGameNative.passportUrl = server.getHost();
        launch();
    }

    /** A fresh process: no SDK singletons or cooldown left from before; the app's data stays. */
    private void launch() throws Exception {
        for (Class<?> type : new Class<?>[]{SdkSessionManager.class, ActivityStack.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GamePlatform.isCanOperate = true;
        GamePlatform.initApplication(app);
        GamePlatform.setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (proxy, method, args) -> {
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    return null;
                }));
        // A device without Google Play services: the advertising id service can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(GameSupport.getInstance().getNecessaryPermissions().toArray(new String[0]));
        GamePlatform.onCreate(game);
        GamePermissionActivity permission = open(GamePermissionActivity.class);
        View ok = permission.findViewById(com.velvorix.support.R.id.btn_permission_ok);
        if (ok != null && ok.getVisibility() == View.VISIBLE) ok.performClick();
    }

    /** The game process ends and starts again. */
    public void restart() throws Exception {
        GamePlatform.release(game);
        launch();
    }

    public void stop() {
        GamePlatform.release(game);
        server.stop();
    }

    /** Runs the main looper until the game is told the next `method` call, and returns its arguments. */
    public Object[] next(String method) throws InterruptedException {
        int index = seen.containsKey(method) ? seen.get(method) : 0;
        for (int i = 0; i < 500; i++) {
            idle();
            List<Object[]> found = new ArrayList<>();
            synchronized (calls) {
                for (Object[] call : calls) if (call[0].equals(method)) found.add(call);
            }
            if (found.size() > index) {
                seen.put(method, index + 1);
                return found.get(index);
            }
            Thread.sleep(10);
        }
        fail("no " + method);
        return null;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the SDK's 1.5 s operation cooldown pass, as between two taps. */
    public void waitCooldown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Builds and shows the activity the SDK started last of this type. */
    public <T extends Activity> T open(Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        fail(type.getSimpleName() + " not started");
        return null;
    }

    /** The latest code, captcha or password the server sent there, as read from the SMS or mail. */
    public static String inbox(String target) {
        String message = ShadowGameNative.lastMessage(target);
        assertNotNull("nothing sent to " + target, message);
        return message;
    }
}
