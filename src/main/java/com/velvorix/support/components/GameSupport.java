/*
 * Gathers manifest metadata, device facts, locale and currency into the static GameSettings when
 * the Application starts, then runs a startup flow for the game's first Activity. On Android 6.0+
 * targets and devices, onCreate starts a chain of necessary-permission requests, either directly
 * or through GamePermissionActivity. The chain is driven by mOnPermissionCallback and ends in
 * handleAllNecessaryPermissionsActived, which loads property files and checks third-party helpers,
 * and then handleBaseInitProcessCallback, which reports ACTION_INIT_SUCCESS to each registered
 * listener once until release clears its flag. onResume and onPause add and remove a layout
 * listener that broadcasts window sizes, and startSensorEvent and stopSensorEvent drive a
 * gyroscope broadcast. initApplication must run first, because onCreate reads the targetApi,
 * permission list and request code it stores.
 */
package com.velvorix.support.components;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velvorix.support.activities.GamePermissionActivity;
import com.velvorix.support.appsflyer.AppsFlyerHelper;
import com.velvorix.support.base.Constants;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.facebook.FacebookHelper;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.firebase.FirebaseHelper;
import com.velvorix.support.google.games.GoogleGamesHelper;
import com.velvorix.support.google.signin.GoogleSignInHelper;
import com.velvorix.support.interfaces.BaseInitProcessListener;
import com.velvorix.support.interfaces.OnPermissionCallback;
import com.velvorix.support.interfaces.SDKActionHandler;
import com.velvorix.support.interfaces.SDKPurchaseHandler;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.DeviceUtil;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.utils.PermissionUtil;
import com.velvorix.support.utils.ResUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GameSupport {

    /**
     * The single shared instance, created on first use by getInstance and kept for the life of the
     * process.
     */
    private volatile static GameSupport instance;

    /**
     * Codes passed to BaseInitProcessListener.onInitProcess; this class sends only success and the
     * missing-permission code.
     */
    public static final int ACTION_INIT_SUCCESS = 0;
    public static final int ACTION_INIT_WITHOUT_PARAMS = 1;
    /**
     * Sent by mOnPermissionCallback when a necessary permission is refused with "never ask again"
     * or its request is closed.
     */
    public static final int ACTION_INIT_WITHOUT_NECESSARY_PERMISSION = 2;

    private GameSupport() {
    }

    /**
     * Three independent init listeners, each set by its own setter, and each called on success
     * through its matching isCalled flag below.
     */
    private BaseInitProcessListener platformBaseInitProcessListener = null;
    private BaseInitProcessListener speedSharkBaseInitProcessListener = null;
    private BaseInitProcessListener unityBaseInitProcessListener = null;
    /**
     * Set true when the matching listener receives ACTION_INIT_SUCCESS, so a later onCreate does
     * not repeat it; release sets them back to false for a new session.
     */
    private boolean isCalledPlatformBaseInitProcessListener = false;
    private boolean isCalledSpeedSharkBaseInitProcessListener = false;
    private boolean isCalledUnityBaseInitProcessListener = false;
    /**
     * Kept in a field so onPause can remove the same instance that onResume added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    // 调用onCreate的游戏Activity，初始化回调交给它而不是权限界面
    private Activity mGameActivity = null;

    private Application mApplication = null;
    private SDKActionHandler mSDKActionHandler = null;
    private SDKPurchaseHandler mSDKPurchaseHandler = null;
    private SensorEventListener mSensorEventListener = null;
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;

    /**
     * Filled only in initApplication, and only when permissionMode is 0, in which case it holds
     * the storage write permission; otherwise it stays empty.
     */
    private List<String> mNecessaryPermissions = new ArrayList<>();
    /**
     * Passed to every PermissionUtil.request in the chain, including the repeat requests it makes
     * itself; each branch acts only while PermissionUtil.isNecessary() is true, which
     * requestNecessaryPermissions sets and onActive clears at the end.
     */
    private OnPermissionCallback mOnPermissionCallback = new OnPermissionCallback() {
        @Override
        public void onContinue(Activity activity, String permission, boolean isNeverAsk) {
            // With never-ask set, the system dialog can no longer be shown, so the app settings
            // page is opened and every registered listener learns that init cannot go on; without
            // it, the same permission is asked again, so the prompt repeats until it is granted,
            // closed or refused for good.
            if (isNeverAsk) {
                if (PermissionUtil.isNecessary()) {
                    AppUtil.openAppDetailSetting(activity);

                    if (platformBaseInitProcessListener != null)
                        platformBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                    if (speedSharkBaseInitProcessListener != null)
                        speedSharkBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                    if (unityBaseInitProcessListener != null)
                        unityBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                }
            } else {
                if (PermissionUtil.isNecessary()) {
                    PermissionUtil.request(activity, mNecessaryPermissionRequestCode, permission, mOnPermissionCallback);
                }
            }
        }

        @Override
        public void onClosed(Activity activity, String permission, boolean isKeep) {
            // A closed request counts as failure whatever isKeep says; every registered listener
            // gets the missing-permission code.
            if (PermissionUtil.isNecessary()) {
                if (platformBaseInitProcessListener != null)
                    platformBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                if (speedSharkBaseInitProcessListener != null)
                    speedSharkBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                if (unityBaseInitProcessListener != null)
                    unityBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
            }
        }

        @Override
        public void onActive(Activity activity, String permission) {
            if (PermissionUtil.isNecessary()) {
                // Walks mNecessaryPermissions by index. requestNecessaryPermissions asks for
                // element 0 without moving the index, so with the single storage entry the first
                // onActive asks for element 0 again and sets the index to 1; the next onActive
                // finds 1 not below size 1 and finishes. With an empty list the first onActive
                // finishes at once.
                if (mNecessaryPermissions != null && mNecessaryPermissionIndex < mNecessaryPermissions.size()) {
                    String necessaryPermission = mNecessaryPermissions.get(mNecessaryPermissionIndex++);
                    PermissionUtil.request(activity, mNecessaryPermissionRequestCode, necessaryPermission, mOnPermissionCallback);
                } else {
                    // The flag is cleared first so later callbacks from PermissionUtil no longer
                    // drive this chain; properties are loaded before listeners hear of success, so
                    // they can rely on GameSettings being filled.
                    PermissionUtil.setNecessary(false);
                    handleAllNecessaryPermissionsActived(activity);
                    handleBaseInitProcessCallback(activity);
                }
            }
        }
    };

    /**
     * Position of the next permission to request; release puts it back to 0.
     */
    private int mNecessaryPermissionIndex = 0;
    /**
     * Request code given to initApplication and reused for every request in the chain.
     */
    private int mNecessaryPermissionRequestCode = 0;

    /**
     * Only the first onCreate starts the permission flow; later calls just retry the success
     * callback. release clears it.
     */
    private boolean isOnCreateExecuted = false;
    /**
     * The resume and pause locks alternate; pause starts locked so an onPause before any onResume
     * does nothing, and a second onResume before onPause adds no second listener.
     */
    private boolean isOnResumeLocked = false;
    private boolean isOnPauseLocked = true;
    private boolean isOnDestroyExecuted = false;

    /**
     * Synchronized as a whole, so concurrent first calls cannot create two instances.
     */
    public static synchronized GameSupport getInstance() {
        if (instance == null) {
            synchronized (GameSupport.class) {
                if (instance == null) {
                    instance = new GameSupport();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called once from the Application before onCreate. It reads manifest meta-data
     * through AppUtil.getAppMeta and fills GameSettings, then sets currency and locale, and builds
     * the gyroscope listener without registering it.
     */
    public void initApplication(final Application application, final int sdkType, final String sdkVersion, final int necessaryPermissionRequestCode) {
        mApplication = application;
        mNecessaryPermissionRequestCode = necessaryPermissionRequestCode;

        AppUtil.setFirstRun(mApplication);
        GameTracker.initApplication(mApplication);

        // Defaults to 1; only the value 0 adds the storage permission and so makes the necessary
        // list non-empty.
        GameSettings.permissionMode = AppUtil.getAppMeta(mApplication).getInt("VELVORIX_PERMISSION_MODE", 1);
        if (GameSettings.permissionMode == 0)
            mNecessaryPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        GameSettings.versionCode = AppUtil.getVersionCode();
        GameSettings.versionName = AppUtil.getVersionName();
        // The app id may be stored in the manifest as text or as a number; Bundle.getString
        // returns the default for a non-String value, so an empty result falls back to reading an
        // int, giving "0" when neither is set.
        GameSettings.appId = AppUtil.getAppMeta(mApplication).getString("VELVORIX_APP_ID", "");
        if (FormatUtil.isEmpty(GameSettings.appId))
            GameSettings.appId = String.valueOf(AppUtil.getAppMeta(mApplication).getInt("VELVORIX_APP_ID", 0));
        GameSettings.domain = AppUtil.getAppMeta(mApplication).getString("VELVORIX_DOMAIN", "");
        GameSettings.trackKey = AppUtil.getAppMeta(mApplication).getString("VELVORIX_TRACK_KEY", "");
        GameSettings.publishmentArea = AppUtil.getPublishmentArea(mApplication);
        GameSettings.platformServer = AppUtil.getPlatformServer(mApplication);
        GameSettings.payChannel = AppUtil.getAppMeta(mApplication).getInt("VELVORIX_PAY_CHANNEL", -1);
        GameSettings.wxAppId = AppUtil.getAppMeta(mApplication).getString("wx_app_id", "");
        GameSettings.wxSecret = AppUtil.getAppMeta(mApplication).getString("wx_secret", "");
        GameSettings.qqAppId = AppUtil.getAppMeta(mApplication).getString("qq_app_id", "");
        // Same text-or-number fallback as the app id; an absent key gives "0".
        if (FormatUtil.isEmpty(GameSettings.qqAppId))
            GameSettings.qqAppId = "" + AppUtil.getAppMeta(mApplication).getInt("qq_app_id", 0);
        GameSettings.wbAppKey = AppUtil.getAppMeta(mApplication).getString("wb_app_key", null);
        // The default here is null rather than "", so an absent key also passes the isEmpty test
        // and ends as "0".
        if (FormatUtil.isEmpty(GameSettings.wbAppKey))
            GameSettings.wbAppKey = "" + AppUtil.getAppMeta(mApplication).getInt("wb_app_key", 0);
        // Three keys read in turn, each using the previous value as its default, so the last key
        // present wins: google_client_id over CHANNEL_GOOGLE_CLIENT_ID over
        // CHANNEL_SERVER_CLIENT_ID.
        GameSettings.googleClientId = AppUtil.getAppMeta(mApplication).getString("CHANNEL_SERVER_CLIENT_ID", "");
        GameSettings.googleClientId = AppUtil.getAppMeta(mApplication).getString("CHANNEL_GOOGLE_CLIENT_ID", GameSettings.googleClientId);
        GameSettings.googleClientId = AppUtil.getAppMeta(mApplication).getString("google_client_id", GameSettings.googleClientId);
        GameSettings.facebookAppId = AppUtil.getAppMeta(mApplication).getString("com.facebook.sdk.ApplicationId", "");
        // Same precedence scheme: the later key overrides the earlier one only when present; the
        // same holds for the public key and store id pairs below.
        GameSettings.facebookUserFriendsEnable = AppUtil.getAppMeta(mApplication).getBoolean("CNANNEL_PERMISSION_USER_FRIEND", false);
        GameSettings.facebookUserFriendsEnable = AppUtil.getAppMeta(mApplication).getBoolean("facebook_user_friends_enable", GameSettings.facebookUserFriendsEnable);
        GameSettings.lineChannelId = AppUtil.findAppMeta(mApplication, "line_channel_id");
        GameSettings.alipayAppId = AppUtil.getAppMeta(mApplication).getString("alipay_app_id", "");
        GameSettings.googlePublicKey = AppUtil.getAppMeta(mApplication).getString("CHANNEL_GOOGLE_PUBLIC_KEY", "");
        GameSettings.googlePublicKey = AppUtil.getAppMeta(mApplication).getString("google_public_key", GameSettings.googlePublicKey);
        GameSettings.oneStoreAppId = AppUtil.getAppMeta(mApplication).getString("CHANNEL_ONESTORE_APP_ID", "");
        GameSettings.oneStoreAppId = AppUtil.getAppMeta(mApplication).getString("onestore_app_id", GameSettings.oneStoreAppId);
        GameSettings.targetApi = mApplication.getApplicationInfo().targetSdkVersion;
        GameSettings.deviceApi = Build.VERSION.SDK_INT;
        GameSettings.packageName = mApplication.getPackageName();
        GameSettings.labelName = mApplication.getPackageManager().getApplicationLabel(mApplication.getApplicationInfo()).toString();
        GameSettings.appIconDrawable = mApplication.getPackageManager().getApplicationIcon(mApplication.getApplicationInfo());
        // Fresh empty maps; loadProperty fills them from the property files once permissions are
        // settled.
        GameSettings.sysPropData = new HashMap<>();
        GameSettings.gamePropData = new HashMap<>();
        // If the channel_sdk_name resource cannot be found or read, the exception falls back to
        // the built-in SDK name.
        try {
            GameSettings.sdkName = mApplication.getString(ResUtil.getStringId(mApplication, "channel_sdk_name"));
        } catch (Exception e) {
            GameSettings.sdkName = Constants.SDK_NAME;
        }
        GameSettings.sdkType = sdkType;
        // A sdkType of zero or below means the caller gave none, and the default SdkType ordinal
        // is used.
        if (GameSettings.sdkType <= 0) GameSettings.sdkType = Constants.SdkType.EGLS.ordinal();
        GameSettings.sdkInitMode = AppUtil.getAppMeta(mApplication).getInt("VELVORIX_INIT_MODE", 1);
        GameSettings.sdkVersion = sdkVersion;
        if (FormatUtil.isEmpty(GameSettings.sdkVersion)) GameSettings.sdkVersion = Constants.SDK_VERSION;
        GameSettings.useSdkVersion = AppUtil.getAppMeta(mApplication).getString("VELVORIX_USE_SDK_VERSION", Constants.SDK_VERSION);
        if (FormatUtil.isEmpty(GameSettings.useSdkVersion))
            GameSettings.useSdkVersion = Constants.SDK_VERSION;
        // Starts from the versionName read above and queries it again only if that came back
        // empty.
        GameSettings.clientVersion = GameSettings.versionName;
        if (FormatUtil.isEmpty(GameSettings.clientVersion))
            GameSettings.clientVersion = AppUtil.getVersionName();

        // Captured once at startup; the gyroscope listener reads this stored value, not the live
        // configuration.
        GameSettings.deviceOrientation = mApplication.getResources().getConfiguration().orientation;
        GameSettings.devicePhysicalWidth = AppUtil.getScreenWidth(mApplication);
        GameSettings.devicePhysicalHeight = AppUtil.getScreenHeight(mApplication);
        GameSettings.deviceDensityDpi = mApplication.getResources().getDisplayMetrics().densityDpi;
        GameSettings.deviceScaledDensity = mApplication.getResources().getDisplayMetrics().scaledDensity;
        GameSettings.deviceDensity = mApplication.getResources().getDisplayMetrics().density;
        GameSettings.deviceXdpi = mApplication.getResources().getDisplayMetrics().xdpi;
        GameSettings.deviceYdpi = mApplication.getResources().getDisplayMetrics().ydpi;
        // The navigation bar sits along the side in landscape and along the bottom in portrait,
        // hence width versus height; any other orientation value leaves deviceVirtualBarSize as it
        // was.
        if (GameSettings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            GameSettings.deviceVirtualBarSize = AppUtil.getVirtualBarWidth(mApplication);
        } else if (GameSettings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            GameSettings.deviceVirtualBarSize = AppUtil.getVirtualBarHeight(mApplication);
        }
        GameSettings.deviceModel = DeviceUtil.getModel();
        LogUtil.d("deviceModel = " + GameSettings.deviceModel);
        GameSettings.deviceVersion = DeviceUtil.getVersion();
        LogUtil.d("deviceVersion = " + GameSettings.deviceVersion);
        GameSettings.deviceBrand = DeviceUtil.getBrand();
        LogUtil.d("deviceBrand = " + GameSettings.deviceBrand);
        GameSettings.deviceABIS = DeviceUtil.getABIS();
        for (int i = 0; i < GameSettings.deviceABIS.length; i++)
            LogUtil.d("deviceABIS[" + i + "] = " + GameSettings.deviceABIS[i]);
        GameSettings.deviceAvailableRAM = DeviceUtil.getAvailableRAM(mApplication);
        LogUtil.d("deviceAvailableRAM = " + GameSettings.deviceAvailableRAM);
        GameSettings.deviceTotalRAM = DeviceUtil.getTotalRAM(mApplication);
        LogUtil.d("deviceTotalRAM = " + GameSettings.deviceTotalRAM);
        GameSettings.deviceAvailableROM = DeviceUtil.getAvailableROM();
        LogUtil.d("deviceAvailableROM = " + GameSettings.deviceAvailableROM);
        GameSettings.deviceTotalROM = DeviceUtil.getTotalROM();
        LogUtil.d("deviceTotalROM = " + GameSettings.deviceTotalROM);
        GameSettings.deviceAvailableSD = DeviceUtil.getAvailableSD();
        LogUtil.d("deviceAvailableSD = " + GameSettings.deviceAvailableSD);
        GameSettings.deviceTotalSD = DeviceUtil.getTotalSD();
        LogUtil.d("deviceTotalSD = " + GameSettings.deviceTotalSD);
        GameSettings.deviceCoreModel = DeviceUtil.getCoreModel();
        LogUtil.d("deviceCoreModel = " + GameSettings.deviceCoreModel);
        GameSettings.deviceCoreNum = DeviceUtil.getCoreNum();
        LogUtil.d("deviceCoreNum = " + GameSettings.deviceCoreNum);
        GameSettings.deviceCPUMaxFreq = DeviceUtil.getCPUMaxFreq();
        LogUtil.d("deviceCPUMaxFreq = " + GameSettings.deviceCPUMaxFreq);
        GameSettings.deviceGPUMaxFreq = DeviceUtil.getGPUMaxFreq();
        LogUtil.d("deviceGPUMaxFreq = " + GameSettings.deviceGPUMaxFreq);
        // The IPv4 address starts empty here.
        GameSettings.deviceIPv4 = "";

        // Both depend on values read above: initCurrency on publishmentArea and initLocale on
        // platformServer, so they must stay after those reads.
        initCurrency();
        initLocale(application);

        // getDefaultSensor returns null on devices without a gyroscope; startSensorEvent checks
        // for that before registering.
        mSensorManager = (SensorManager) mApplication.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Built here but registered only by startSensorEvent, and only while that is active does
        // it broadcast readings.
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Gyroscope events carry angular speed in radians per second around the device's
                // x, y and z axes, in that order.
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                Intent intent = new Intent("com.egls.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");
                // Sensor axes follow the phone's natural portrait screen, so only landscape swaps
                // the X and Y axes to follow the screen
                if (GameSettings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    intent.putExtra("angularVelocityX", x);
                    intent.putExtra("angularVelocityY", y);
                } else if (GameSettings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    intent.putExtra("angularVelocityX", y);
                    intent.putExtra("angularVelocityY", x);
                }
                intent.putExtra("angularVelocityZ", z);
                // Sent through the Application context, so any receiver registered for this action
                // gets each reading.
                mApplication.sendBroadcast(intent);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * Called from the game Activity; isShowUi chooses between showing GamePermissionActivity and
     * requesting the permissions directly from this activity.
     */
    public void onCreate(final Activity activity, final boolean isShowUi) {
        LogUtil.d(activity.getClass().getSimpleName());

        if (!isOnCreateExecuted) {
            isOnCreateExecuted = true;
            mGameActivity = activity;
            GameTracker.onCreate(activity);

            // Runtime permissions apply only when both the app's target and the device are API 23
            // or higher; otherwise permissions were granted at install, so loading and the success
            // callback run at once.
            if (GameSettings.targetApi >= Build.VERSION_CODES.M && GameSettings.deviceApi >= Build.VERSION_CODES.M) {
                if (isShowUi) {
                    // handleBaseInitProcessCallback finishes this activity when it is the one
                    // passed to it, returning the user to the game.
                    Intent intent = new Intent(activity, GamePermissionActivity.class);
                    activity.startActivity(intent);
                } else {
                    requestNecessaryPermissions(activity, getInstance().getNecessaryPermissionRequestCode());
                }
            } else {
                handleAllNecessaryPermissionsActived(activity);

                handleBaseInitProcessCallback(activity);
            }
        } else {
            // A later onCreate, for example after the activity is recreated, only delivers success
            // to listeners that have not yet received it, such as one registered after the first
            // call.
            handleBaseInitProcessCallback(activity);
        }
    }

    /**
     * A new layout listener is made on each unlocked resume, and it captures this activity's
     * window.
     */
    public void onResume(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        if (!isOnResumeLocked) {
            isOnResumeLocked = true;
            isOnPauseLocked = false;

            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    View decorView = activity.getWindow().getDecorView();
                    decorView.getWindowVisibleDisplayFrame(rect);

                    // The visible frame excludes areas covered by system bars or the soft
                    // keyboard, while the decor view size is the full root. For example, a
                    // 1080x2400 root with a keyboard covering everything below y=1500 gives a
                    // display height of 1500 and a root height of 2400.
                    int displayWidth = rect.right - rect.left;
                    int displayHeight = rect.bottom - rect.top;
                    int contentWidth = decorView.getWidth();
                    int contentHeight = decorView.getHeight();

                    Intent intent = new Intent("com.egls.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
                    intent.putExtra("windowRootWidth", contentWidth);
                    intent.putExtra("windowRootHeight", contentHeight);
                    intent.putExtra("windowDisplayWidth", displayWidth);
                    intent.putExtra("windowDisplayHeight", displayHeight);

                    // The latest visible size is also kept in GameSettings for code that reads it
                    // without a receiver.
                    GameSettings.deviceDisplayWidth = displayWidth;
                    GameSettings.deviceDisplayHeight = displayHeight;

                    activity.sendBroadcast(intent);
                }
            };
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * The listener is removed from the passed activity's decor view, so this should be the same
     * activity given to onResume.
     */
    public void onPause(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        if (!isOnPauseLocked) {
            isOnResumeLocked = false;
            isOnPauseLocked = true;
            if (mOnGlobalLayoutListener != null) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
        }
    }

    /**
     * The helpers' onDestroy is forwarded on every call; the flag is only set here and cleared by
     * release.
     */
    public void onDestroy(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        if (!isOnDestroyExecuted) {
            isOnDestroyExecuted = true;
        }

        //facebook
        FacebookHelper.getInstance().onDestroy(activity);
        //line
        LINEHelper.getInstance().onDestroy(activity);
    }

    /**
     * Clears the session state so the next onCreate runs the permission flow and success callbacks
     * again; GameSettings values, the permission list and the request code from initApplication
     * are kept.
     */
    public void release(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        AppUtil.setFirstRun(GameSupport.getInstance().getApplication());

        platformBaseInitProcessListener = null;
        speedSharkBaseInitProcessListener = null;
        unityBaseInitProcessListener = null;
        mSDKActionHandler = null;
        mSDKPurchaseHandler = null;
        // The sensor manager and listener are dropped after unregistering, so startSensorEvent
        // does nothing until initApplication builds them again.
        stopSensorEvent();
        mSensorEventListener = null;
        mSensorManager = null;
        mSensor = null;
        isOnCreateExecuted = false;
        isOnDestroyExecuted = false;
        isCalledPlatformBaseInitProcessListener = false;
        isCalledSpeedSharkBaseInitProcessListener = false;
        isCalledUnityBaseInitProcessListener = false;
        mNecessaryPermissionIndex = 0;
        mGameActivity = null;
        GameSettings.passportUrl = "";

        // Achievements are disconnected only when they were both initialized and signed in.
        if (GoogleGamesHelper.getInstance().isInitAchievement() && GoogleGamesHelper.getInstance().isSignInAchievement())
            GoogleGamesHelper.getInstance().disconnectAchievement();
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect the permission chain.
     */
    public List<String> getNecessaryPermissions() {
        return mNecessaryPermissions;
    }

    public int getNecessaryPermissionRequestCode() {
        return mNecessaryPermissionRequestCode;
    }

    /**
     * Turns the necessary flag on before asking, so mOnPermissionCallback acts on the answers.
     * With an empty list a null permission is passed, and the outcome is up to PermissionUtil; if
     * it answers with onActive, the chain finishes at once.
     */
    public void requestNecessaryPermissions(final Activity activity, final int necessaryPermissionRequestCode) {
        PermissionUtil.setNecessary(true);
        PermissionUtil.request(activity, necessaryPermissionRequestCode, mNecessaryPermissions.size() > 0 ? mNecessaryPermissions.get(0) : null, mOnPermissionCallback);
    }

    /**
     * Registers at SENSOR_DELAY_GAME rate; it does nothing after release or on devices without a
     * gyroscope.
     */
    public void startSensorEvent() {
        if (mSensorManager != null && mSensorEventListener != null && mSensor != null)
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Unregisters the listener from every sensor it was registered for.
     */
    public void stopSensorEvent() {
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }

    public void setSDKActionHandler(SDKActionHandler sdkActionHandler) {
        mSDKActionHandler = sdkActionHandler;
    }

    public SDKActionHandler getSDKActionHandler() {
        return mSDKActionHandler;
    }

    public boolean isHaveSDKActionHandler() {
        return mSDKActionHandler != null;
    }

    public void setSDKPurchaseHandler(SDKPurchaseHandler sdkPurchaseHandler) {
        mSDKPurchaseHandler = sdkPurchaseHandler;
    }

    public SDKPurchaseHandler getSDKPurchaseHandler() {
        return mSDKPurchaseHandler;
    }

    public boolean isHaveSDKPurchaseHandler() {
        return mSDKPurchaseHandler != null;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Runs its body once per process, since isLoadedProperty is set at the end and never cleared
     * here. It reads a shared property file under external storage, then a per-game file in a
     * subfolder named from the encoded package name.
     */
    private void loadProperty() {
        LogUtil.d("EXCUTED");

        if (!GameSettings.isLoadedProperty) {
            initDir();

            String sdRootDir = GameSettings.sdRootDir;
            // When initDir found no mounted storage, sdRootDir is empty and this path becomes the
            // separator followed by the folder name, directly under the filesystem root.
            String eglsDir = sdRootDir + File.separator + "EGLS";
            File eglsDivFile = new File(eglsDir);
            if (!eglsDivFile.exists()) eglsDivFile.mkdirs();

            String sysInportPropertyFilePath = eglsDivFile.getAbsolutePath() + File.separator + "egls.prop";
            GameSettings.sysPropFile = new File(sysInportPropertyFilePath);
            // A failed createNewFile is only printed; the exists check below then skips loading,
            // and the map stays empty.
            if (GameSettings.sysPropFile != null && !GameSettings.sysPropFile.exists()) {
                try {
                    GameSettings.sysPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (GameSettings.sysPropFile.exists() && GameSettings.sysPropFile.isFile()) {
                FileUtil.loadPropFile(GameSettings.sysPropFile, GameSettings.sysPropData);

                try {
                    // parseBoolean gives false for a missing key or any text but "true" in any
                    // case; the flag can only turn logging on, never off.
                    boolean openGodModeForWarrior = Boolean.parseBoolean(GameSettings.sysPropData.get("OpenGodModeForWarrior"));
                    if (!LogUtil.enable)
                        LogUtil.enable = openGodModeForWarrior;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The folder name comes from DESUtil.enCode of the package name, so each game keeps
            // its own player.prop.
            String gameDir = eglsDivFile.getAbsolutePath() + File.separator + DESUtil.enCode(GameSettings.packageName);
            File gameDirFile = new File(gameDir);
            if (!gameDirFile.exists()) gameDirFile.mkdirs();

            String gamePropPath = gameDirFile.getAbsolutePath() + File.separator + "player.prop";
            GameSettings.gamePropFile = new File(gamePropPath);
            if (GameSettings.gamePropFile != null && !GameSettings.gamePropFile.exists()) {
                try {
                    GameSettings.gamePropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (GameSettings.gamePropFile.exists() && GameSettings.gamePropFile.isFile()) {
                FileUtil.loadPropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
            }

            // Set even when the files could not be created or read, so loading is not retried.
            GameSettings.isLoadedProperty = true;
        }
    }

    /**
     * The publishment checks compare the area read in initApplication through
     * AppUtil.getPublishmentArea with the Constants values.
     */
    public boolean isDefaultPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_DEFAULT;
    }

    public boolean isCNPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_CN;
    }

    public boolean isTWPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_TW;
    }

    public boolean isKRPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_KR;
    }

    public boolean isJPPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_JP;
    }

    public boolean isUSPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_US;
    }

    public boolean isRUPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_RU;
    }

    public boolean isTHPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_TH;
    }

    public boolean isVNPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_VN;
    }

    public boolean isIDPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_ID;
    }

    public boolean isSGPublishment() {
        return GameSettings.publishmentArea == Constants.TYPE_PUBLISHMENT_AREA_SG;
    }

    /**
     * The pay channel checks use VELVORIX_PAY_CHANNEL, which defaults to -1 when absent.
     */
    public boolean isNonePay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_NONE;
    }

    public boolean isEglsPay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_EGLS;
    }

    public boolean isGooglePay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_GOOGLEPLAY;
    }

    public boolean isMycardPay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_MYCARD;
    }

    public boolean isOneStorePay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_ONESTORE;
    }

    public boolean isGashPay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_GASH;
    }

    public boolean isAdyenPay() {
        return GameSettings.payChannel == Constants.TYPE_PAY_CHANNEL_ADYEN;
    }

    /**
     * vendorType is not set in this class and must be non-null before these checks are called, or
     * equals throws.
     */
    public boolean isSelfGame() {
        return GameSettings.vendorType.equals(Constants.TYPE_VENDOR_SELF);
    }

    public boolean isCPGame() {
        return GameSettings.vendorType.equals(Constants.TYPE_VENDOR_CP);
    }

    /**
     * A listener set after the first onCreate receives success only on a later onCreate; one set
     * before it is called as soon as the flow completes.
     */
    public void setPlatformBaseInitProcessListener(BaseInitProcessListener listener) {
        this.platformBaseInitProcessListener = listener;
    }

    public void setSpeedSharkBaseInitProcessListener(BaseInitProcessListener listener) {
        this.speedSharkBaseInitProcessListener = listener;
    }

    public void setUnityBaseInitProcessListener(BaseInitProcessListener listener) {
        this.unityBaseInitProcessListener = listener;
    }

    /**
     * Saved only when the text splits on "_" into at least two parts: "zh_TW" stores zh and TW,
     * "en" alone is ignored. The change applies the next time initLocale runs from
     * initApplication.
     */
    public void setGameLocale(Context context, String locale) {
        String[] arrays = locale.split("_");
        if (arrays != null && arrays.length > 1) {
            FileUtil.setSPString(context, "game_locale", locale);
            FileUtil.setSPString(context, "game_language", arrays[0]);
            FileUtil.setSPString(context, "game_country", arrays[1]);
        }
    }

    /**
     * Saved game language and country override the system locale, and the language then picks a
     * supported country. For example, zh_HK becomes zh_TW, en_SG becomes zh_CN, en_GB becomes
     * en_US, and pt_BR falls back to the platform server's pair. The tests use contains and run in
     * order, so the first match decides.
     */
    private void initLocale(Context context) {
        Resources resources = mApplication.getResources();
        Configuration configuration = resources.getConfiguration();
        String game_language = FileUtil.getSPString(context, "game_language", null);
        String game_country = FileUtil.getSPString(context, "game_country", null);
        LogUtil.d("game_language = " + game_language);
        LogUtil.d("game_country = " + game_country);

        String tempLanguage = FormatUtil.isEmpty(game_language) ? configuration.locale.getLanguage() : game_language;
        tempLanguage = tempLanguage.toLowerCase();
        String tempCountry = FormatUtil.isEmpty(game_country) ? configuration.locale.getCountry() : game_country;
        tempCountry = tempCountry.toUpperCase();
        LogUtil.d("temp_language = " + tempLanguage);
        LogUtil.d("temp_country = " + tempCountry);

        if (tempLanguage.contains("zh")) {
            // Chinese without a country takes CN or TW from the platform server; for any other
            // server the country stays empty, giving a locale such as "zh_".
            if (FormatUtil.isEmpty(tempCountry)) {
                if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_CN)
                    tempCountry = "CN";
                else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_TW)
                    tempCountry = "TW";
            } else {
                // Hong Kong and Macau are mapped to TW; other countries such as CN or SG are kept
                // as given.
                if (tempCountry.contains("TW"))
                    tempCountry = "TW";
                else if (tempCountry.contains("HK"))
                    tempCountry = "TW";
                else if (tempCountry.contains("MO"))
                    tempCountry = "TW";
            }
        } else if (tempLanguage.contains("ko")) {
            tempCountry = "KR";
        } else if (tempLanguage.contains("ja")) {
            tempCountry = "JP";
        } else if (tempLanguage.contains("en")) {
            if (tempCountry.contains("SG")) {
                tempLanguage = "zh";
                tempCountry = "CN";
            } else {
                tempCountry = "US";
            }
        } else if (tempLanguage.contains("ru")) {
            tempCountry = "RU";
        } else if (tempLanguage.contains("th")) {
            tempCountry = "TH";
        } else if (tempLanguage.contains("vi")) {
            tempCountry = "VN";
        } else if (tempLanguage.contains("id")) {
            tempCountry = "ID";
        } else if (tempLanguage.contains("de")) {
            tempCountry = "DE";
        } else if (tempLanguage.contains("fr")) {
            tempCountry = "FR";
        } else {
            if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_CN) {
                tempLanguage = "zh";
                tempCountry = "CN";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_TW) {
                tempLanguage = "zh";
                tempCountry = "TW";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_KR) {
                tempLanguage = "ko";
                tempCountry = "KR";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_JP) {
                tempLanguage = "ja";
                tempCountry = "JP";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_US) {
                tempLanguage = "en";
                tempCountry = "US";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_RU) {
                tempLanguage = "ru";
                tempCountry = "RU";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_TH) {
                tempLanguage = "th";
                tempCountry = "TH";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_VN) {
                tempLanguage = "vi";
                tempCountry = "VN";
            } else if (GameSettings.platformServer == Constants.TYPE_PLATFORM_SERVER_ID) {
                tempLanguage = "id";
                tempCountry = "ID";
            } else {
                tempLanguage = "en";
                tempCountry = "US";
            }
        }

        GameSettings.language = tempLanguage;
        GameSettings.country = tempCountry;
        GameSettings.locale = GameSettings.language + "_" + GameSettings.country;
        LogUtil.d("sdk_language = " + GameSettings.language);
        LogUtil.d("sdk_country = " + GameSettings.country);
        LogUtil.d("sdk_locale = " + GameSettings.locale);

        // Updates the Application's resources, so later resource lookups through it resolve in the
        // chosen locale.
        configuration.locale = new Locale(GameSettings.language, GameSettings.country);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Sets the storage paths used by loadProperty. A missing external files dir falls back to the
     * usual Android/data/<package>/files path under sdRootDir, while missing cache or internal
     * dirs leave the previous values unchanged.
     */
    private void initDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            GameSettings.sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            GameSettings.sdRootDir = "";
        }
        File externalFileRootDir = mApplication.getExternalFilesDir(null);
        if (externalFileRootDir != null) {
            GameSettings.externalFileDir = externalFileRootDir.getAbsolutePath();
        }
        if (FormatUtil.isEmpty(GameSettings.externalFileDir)) {
            GameSettings.externalFileDir = GameSettings.sdRootDir + File.separator + "Android" + File.separator + "data" + File.separator + GameSettings.packageName + File.separator + "files";
        }
        File externalCacheRootDir = mApplication.getExternalCacheDir();
        if (externalCacheRootDir != null) {
            GameSettings.externalCacheDir = externalCacheRootDir.getAbsolutePath();
        }

        File internalFileRootDir = mApplication.getFilesDir();
        if (internalFileRootDir != null) {
            GameSettings.internalFileDir = internalFileRootDir.getAbsolutePath();
        }
        File internalCacheRootDir = mApplication.getCacheDir();
        if (internalCacheRootDir != null) {
            GameSettings.internalCacheDir = internalCacheRootDir.getAbsolutePath();
        }

        LogUtil.d("sdRootDir = " + GameSettings.sdRootDir);
        LogUtil.d("externalFileDir = " + GameSettings.externalFileDir);
        LogUtil.d("externalCacheDir = " + GameSettings.externalCacheDir);
        LogUtil.d("internalFileDir = " + GameSettings.internalFileDir);
        LogUtil.d("internalCacheDir = " + GameSettings.internalCacheDir);
    }

    /**
     * Sets a default only when no currency is set yet; areas not listed, such as RU or TH, leave
     * it empty.
     */
    private void initCurrency() {
        if (FormatUtil.isEmpty(GameSettings.payCurrency)) {
            if (isCNPublishment()) GameSettings.payCurrency = "CNY";
            else if (isTWPublishment()) GameSettings.payCurrency = "TWD";
            else if (isKRPublishment()) GameSettings.payCurrency = "KRW";
            else if (isJPPublishment()) GameSettings.payCurrency = "JPY";
            else if (isUSPublishment()) GameSettings.payCurrency = "USD";
            else if (isSGPublishment()) GameSettings.payCurrency = "SGD";
        }
    }

    /**
     * Runs once permissions are settled. It loads the property files, sets device ids, then lets
     * each third-party helper check its state; an exception from one helper skips the helpers
     * after it but is caught, so init still continues.
     */
    private void handleAllNecessaryPermissionsActived(Activity activity) {
        loadProperty();

        GameSettings.deviceSerialNumber = "";
        GameSettings.deviceUniqueNumber = AppUtil.getUniqueNumber();
        LogUtil.d("deviceUniqueNumber = " + GameSettings.deviceUniqueNumber);

        try {
            // The helper checks are skipped entirely for the CN publishment.
            if (!isCNPublishment()) {
                //appsflyer
                AppsFlyerHelper.getInstance().sendDeepLinkData(activity);
                //google
                GoogleGamesHelper.getInstance().checkState(activity);
                GoogleSignInHelper.getInstance().checkState(activity);
                FirebaseHelper.getInstance().checkState(activity);
                //facebook
                FacebookHelper.getInstance().checkState(activity);
                FacebookLogger.getInstance().checkState(activity);
                //line
                LINEHelper.getInstance().checkState(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleBaseInitProcessCallback(final Activity activity) {
        // After release mGameActivity is null, so the activity passed in is used until the next
        // first onCreate stores one again.
        final Activity gameActivity = mGameActivity != null ? mGameActivity : activity;
        if (platformBaseInitProcessListener != null && !isCalledPlatformBaseInitProcessListener) {
            isCalledPlatformBaseInitProcessListener = true;
            platformBaseInitProcessListener.onInitProcess(gameActivity, ACTION_INIT_SUCCESS);
        }

        if (speedSharkBaseInitProcessListener != null && !isCalledSpeedSharkBaseInitProcessListener) {
            isCalledSpeedSharkBaseInitProcessListener = true;
            speedSharkBaseInitProcessListener.onInitProcess(gameActivity, ACTION_INIT_SUCCESS);
        }

        if (unityBaseInitProcessListener != null && !isCalledUnityBaseInitProcessListener) {
            isCalledUnityBaseInitProcessListener = true;
            unityBaseInitProcessListener.onInitProcess(gameActivity, ACTION_INIT_SUCCESS);
        }

        // Closes the permission screen once the flow succeeds; any other activity is left open.
        if (activity != null && activity instanceof GamePermissionActivity)
            activity.finish();
    }
}
