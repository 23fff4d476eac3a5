/*
 * Drives GameSupport's startup through Robolectric. Each test initialises the singleton with the
 * permission request code and records every init callback as an activity and a result code. It
 * opens GamePermissionActivity from the intent that onCreate starts on a plain host activity. It
 * then answers the screen, its dialogs or the runtime permission result, and checks which code
 * reaches the callback. Because GameSupport is a singleton, tearDown must undo what a test adds
 * and release the host before the next test.
 */
package com.velvorix.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.velvorix.support.R;
import com.velvorix.support.activities.GamePermissionActivity;
import com.velvorix.support.base.Constants;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSupportTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<Integer> codes = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private Application app;
    private Activity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        startGame();
    }

    @After
    public void tearDown() {
        // The necessary-permission list lives in the singleton, so the camera entry that
        // denyCameraOnLaterRun adds would otherwise carry into every later test.
        GameSupport.getInstance().getNecessaryPermissions().remove(CAMERA);
        GameSupport.getInstance().release(game);
    }

    private void startGame() {
        // The request code given here is the one the tests later pass to
        // onRequestPermissionsResult, so the screen takes those results as answers to its own
        // request.
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", Constants.CODE_REQUEST_PLATFORM_PERMISSON);
        GameSupport.getInstance().setPlatformBaseInitProcessListener((activity, code) -> {
            activities.add(activity);
            codes.add(code);
        });
    }

    /**
     * Expects onCreate with true to start GamePermissionActivity from the host, then builds that
     * screen from the same intent so it sees whatever GameSupport put in it.
     */
    private GamePermissionActivity openPermissionScreen() {
        GameSupport.getInstance().onCreate(game, true);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GamePermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GamePermissionActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunShowsIntroAndOkReachesInitCallbackWithGameActivity() {
        GameSettings.permissionContent = "Storage keeps your settings.";
        GamePermissionActivity screen = openPermissionScreen();

        // The intro group shows, and no callback fires until OK is pressed; the click reports
        // success once, with the host activity rather than the permission screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_permission).getVisibility());
        assertTrue(codes.isEmpty());
        screen.findViewById(R.id.btn_permission_ok).performClick();

        assertEquals(List.of(GameSupport.ACTION_INIT_SUCCESS), codes);
        assertSame(game, activities.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterRunAfterReleaseInitsAgainWithoutIntro() {
        // Releasing and starting again makes this a later launch, and opening the screen then
        // reports success at once with no click.
        GameSupport.getInstance().release(game);
        startGame();

        GamePermissionActivity screen = openPermissionScreen();

        assertEquals(List.of(GameSupport.ACTION_INIT_SUCCESS), codes);
        assertSame(game, activities.get(0));
        assertTrue(screen.isFinishing());
    }

    /**
     * Camera becomes necessary and the screen requests it directly. canAskAgain sets whether
     * Android would show a rationale, which decides which dialog follows the denial.
     */
    private GamePermissionActivity denyCameraOnLaterRun(boolean canAskAgain) {
        GameSupport.getInstance().getNecessaryPermissions().add(CAMERA);
        AppUtil.setFirstRun(app);
        GamePermissionActivity screen = openPermissionScreen();
        assertEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, canAskAgain);
        screen.onRequestPermissionsResult(Constants.CODE_REQUEST_PLATFORM_PERMISSON, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial alone reports nothing; the outcome waits for the dialog's answer.
        assertTrue(codes.isEmpty());
        // button1: "OK" on the confirm dialog, "close" on the go-to-settings one
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        return screen;
    }

    @Test
    public void deniedPermissionIsAskedAgainAndGrantingItEndsInit() {
        // After the confirm dialog's OK, granting the permission and reporting it granted
        // completes init with success.
        GamePermissionActivity screen = denyCameraOnLaterRun(true);
        shadowOf(app).grantPermissions(CAMERA);
        screen.onRequestPermissionsResult(Constants.CODE_REQUEST_PLATFORM_PERMISSON, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(GameSupport.ACTION_INIT_SUCCESS), codes);
    }

    @Test
    public void permissionRefusedForGoodReportsInitWithoutIt() {
        // Without a rationale the settings dialog is closed, and init ends with the
        // without-permission code instead of success.
        denyCameraOnLaterRun(false);
        assertEquals(List.of(GameSupport.ACTION_INIT_WITHOUT_NECESSARY_PERMISSION), codes);
    }

    @Test
    public void gyroscopeOnAPortraitPhoneKeepsTheSensorAxes() {
        // Portrait qualifiers are set and the gyroscope is registered before startGame and
        // startSensorEvent, so the sensor exists when listening begins.
        RuntimeEnvironment.setQualifiers("port");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscopeSensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscopeSensor);
        startGame();
        GameSupport.getInstance().startSensorEvent();

        // Values 1, 2, 3 arrive as X, Y, Z; the last broadcast must keep X=1 and Y=2 in portrait,
        // and a delta of 0 demands exact floats.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscopeSensor).setValues(new float[]{1f, 2f, 3f}).build());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent gyroscope = sent.get(sent.size() - 1);
        assertEquals(1f, gyroscope.getFloatExtra("angularVelocityX", 0), 0);
        assertEquals(2f, gyroscope.getFloatExtra("angularVelocityY", 0), 0);
    }
}
