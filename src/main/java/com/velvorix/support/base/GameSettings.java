/*
 * Holds process-wide configuration and device facts as public static fields with no accessors, so
 * any code can read or overwrite them at any time, and nothing here sets the order of writes.
 * Every field starts at an empty string, zero, false, null or, for the area-code selection, -1, so
 * a reader cannot tell an unset value from a real zero or empty one. No field is final, volatile
 * or guarded by a lock, so a value written on one thread has no visibility guarantee on another.
 */
package com.velvorix.support.base;

import android.graphics.drawable.Drawable;

import com.velvorix.support.beans.AreaCodeInfo;
import com.velvorix.support.interfaces.BaseInitProcessListener;

import java.io.File;
import java.util.HashMap;

public class GameSettings {

  public static String appId = "";

  public static String clientVersion = "";
  public static String clientVersionStatus = "";

  public static String deviceUniqueNumber = "";
  public static String deviceSerialNumber = "";
  /**
   * Density and dpi values stay 0 until assigned, so float arithmetic done earlier gives Infinity
   * or NaN instead of failing; for example, 48 / deviceDensity gives Infinity.
   */
  public static float deviceDensity = 0;
  public static float deviceXdpi = 0;
  public static float deviceYdpi = 0;
  public static float deviceScaledDensity = 0;
  public static int deviceDensityDpi = 0;
  /**
   * Display sizes default to 0, so integer division by them before assignment throws
   * ArithmeticException rather than producing a value.
   */
  public static int deviceDisplayWidth = 0;
  public static int deviceDisplayHeight = 0;
  public static int deviceVirtualBarSize = 0;
  public static int devicePhysicalWidth = 0;
  public static int devicePhysicalHeight = 0;
  public static int deviceApi = 0;
  public static String deviceIPv4 = "";
  public static String deviceBrand = "";
  public static String deviceModel = "";
  public static String deviceVersion = "";
  /**
   * Null until assigned, so a loop over the ABI list needs a null check first.
   */
  public static String[] deviceABIS = null;
  public static float deviceTotalSD = 0;
  public static float deviceAvailableSD = 0;
  public static float deviceTotalROM = 0;
  public static float deviceAvailableROM = 0;
  public static float deviceTotalRAM = 0;
  public static float deviceAvailableRAM = 0;
  public static String deviceCPUMaxFreq = "";
  public static int deviceCoreNum = 0;
  public static String deviceCoreModel = "";
  public static String deviceGPUMaxFreq = "";
  public static int deviceOrientation = 0;

  public static String packageName = "";
  public static String labelName = "";
  public static String internalFileDir = "";
  public static String externalFileDir = "";
  public static String internalCacheDir = "";
  public static String externalCacheDir = "";
  public static String useSdkVersion = "";

  public static Drawable appIconDrawable = null;

  public static int versionCode = 0;
  public static String versionName = "";

  public static String language = "";
  public static String firebaseToken = "";
  public static String adid = "";
  public static String adFrom = "";
  /**
   * The only string field here with a non-empty default, so an emptiness test cannot tell whether
   * it has been set.
   */
  public static String reportUrl = "report.example";

  public static String passportUrl = "";
  public static String portalURL = "";
  public static int platformServer = 0;

  public static String domain = "";

  public static BaseInitProcessListener onEglsBaseListener = null;

  public static boolean isLoadedProperty = false;

  public static String country = "";
  public static String locale = "";

  public static File sysPropFile = null;
  public static File gamePropFile = null;
  /**
   * Both maps start null and are plain HashMaps, so concurrent writes from several threads need
   * outside locking.
   */
  public static HashMap<String, String> sysPropData = null;
  public static HashMap<String, String> gamePropData = null;

  public static int gamePublisher = 0;
  public static String agreementText = "";
  public static String policyText = "";
  public static String agreementUri = "";
  public static String policyUri = "";

  public static int publishmentArea = 0;

  public static File[] externalSoFiles = null;

  public static String sdkName = "";
  public static String sdkVersion = "";

  public static int trackType = 0;
  public static String trackKey = "";

  public static String payCurrency = "";
  public static String soType = "";

  public static int sdkType = 0;
  public static String channelAppId = "";
  public static String channelAppKey = "";

  public static int sdkInitMode = 0;

  public static int targetApi = 0;

  public static String permissionContent = "";
  public static int permissionMode = 0;

  public static String vendorType = "";

  public static String sdRootDir = "";

  public static boolean facebookUserFriendsEnable = false;
  public static String googleClientId = "";
  public static String googlePublicKey = "";
  public static String wxAppId = "";
  public static String wxSecret = "";
  public static String alipayAppId = "";
  public static String qqAppId = "";
  public static String wbAppKey = "";
  public static String oneStoreAppId = "";

  public static String facebookAppId = "";
  public static String lineChannelId = "";

  public static int payChannel = 0;

  public static AreaCodeInfo[] areaCodeInfos = null;

  /**
   * -1 lies outside every array index, so before reading areaCodeInfos[selectedAreaCodeIndex],
   * check that the index is at least 0 and below the length, and that areaCodeInfos, null by
   * default, has been assigned.
   */
  public static int selectedAreaCodeIndex = -1;
}
