/*
 * Static helpers for app and device facts: manifest meta-data, package version, screen sizes, a
 * persistent random device id and a first-run flag. They also launch the settings screen, the
 * dialer or other apps. Methods without a Context argument take the application from GameSupport,
 * so it must be set up before they run. getUniqueNumber and setFirstRun persist their values
 * through FileUtil's SharedPreferences helpers. isFirstRun reports false until setFirstRun has
 * run.
 */
package com.velvorix.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.velvorix.support.base.Constants;
import com.velvorix.support.base.Key;
import com.velvorix.support.base.Meta;
import com.velvorix.support.components.GameSupport;

import java.io.File;
import java.util.UUID;

public class AppUtil {
    // 本次启动是否为安装后的第一次启动
    private static boolean isFirstRun = false;

    /**
     * 读取AndroidManifest中application的meta-data，取不到时返回空Bundle
     */
    public static Bundle getAppMeta(Context context) {
        // A missing package and absent meta-data both give an empty Bundle, so callers can read
        // keys without null checks.
        Bundle bundle = null;
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                bundle = appInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e("e = " + e.getMessage());
            }
        }
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * 读取任意类型的meta-data，转为字符串，不存在时返回""
     */
    public static String findAppMeta(Context context, String key) {
        // Any value type is turned into a string; for example, integer meta-data 3 becomes "3".
        Object value = getAppMeta(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static ApplicationInfo getAppInfo(Context context) {
        return context.getApplicationInfo();
    }

    private static PackageInfo getPackageInfo() {
        Context context = GameSupport.getInstance().getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("e = " + e.getMessage());
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        // Returns 0 when the package info could not be read.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static int getPublishmentArea(Context context) {
        // An unset key falls back to the Constants default. Bundle.getInt also returns the default
        // when the stored value is not an int.
        return getAppMeta(context).getInt(Meta.VELVORIX_PUBLISHMENT_AREA, Constants.TYPE_PUBLISHMENT_AREA_DEFAULT);
    }

    public static int getPlatformServer(Context context) {
        return getAppMeta(context).getInt(Meta.VELVORIX_SERVER_TYPE, Constants.TYPE_PLATFORM_SERVER_DEFAULT);
    }

    private static Point getRealSize(Context context) {
        // The real size includes system decorations such as the navigation bar; getSize in
        // getVisibleSize excludes them.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    private static Point getVisibleSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static int getScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    /**
     * 虚拟按键栏宽度（横屏时在右侧）
     */
    public static int getVirtualBarWidth(Context context) {
        // Full width minus usable width. For example, real 2340 and visible 2214 give 126 px; the
        // result is 0 when no bar is on that side.
        return getRealSize(context).x - getVisibleSize(context).x;
    }

    /**
     * 虚拟按键栏高度（竖屏时在底部）
     */
    public static int getVirtualBarHeight(Context context) {
        return getRealSize(context).y - getVisibleSize(context).y;
    }

    /**
     * 设备唯一编号，第一次生成后保存在SharedPreferences中
     */
    public static String getUniqueNumber() {
        Context context = GameSupport.getInstance().getApplication();
        String uniqueNumber = FileUtil.getSPString(context, Key.SP_UNIQUE_NUMBER, "");
        if (FormatUtil.isEmpty(uniqueNumber)) {
            // The result is 32 hex characters: a random UUID with its four dashes removed. It is
            // stored, so later calls return the same value until the app data is cleared.
            uniqueNumber = UUID.randomUUID().toString().replace("-", "");
            FileUtil.setSPString(context, Key.SP_UNIQUE_NUMBER, uniqueNumber);
        }
        return uniqueNumber;
    }

    public static String getModelName() {
        return DeviceUtil.getModel();
    }

    public static String getPlatformVersion() {
        return DeviceUtil.getVersion();
    }

    public static boolean isRootSystem() {
        // Only checks whether an su file exists in these directories; nothing is executed.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记录本次是否为第一次启动，并保存已启动标记
     */
    public static void setFirstRun(Context context) {
        // An empty stored value means no earlier launch wrote the marker. Calling this twice in
        // the same launch sets the flag to false the second time, so call it once per launch.
        isFirstRun = FormatUtil.isEmpty(FileUtil.getSPString(context, Key.IS_FIRST_RUN, ""));
        if (isFirstRun) {
            FileUtil.setSPString(context, Key.IS_FIRST_RUN, "false");
        }
    }

    public static boolean isFirstRun() {
        return isFirstRun;
    }

    public static void openAppDetailSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void makePhoneCall(Activity activity, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. It needs no call permission
        // and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Returns null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
