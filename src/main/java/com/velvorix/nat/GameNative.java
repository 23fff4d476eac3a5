/*
 * Static JNI bridge to the native library. Setters push device, app and player attributes into
 * native code, request methods start account, binding, captcha, identity and payment operations,
 * and getters read back the state native code holds. The library is loaded in the static
 * initializer before any of these methods can run, and initApplication starts native setup. Native
 * code reports back by calling handleNativeMessage, which repackages its four arguments as a
 * broadcast limited to this app's package.
 */
package com.velvorix.nat;

import android.app.Application;
import android.content.Intent;

import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.LogUtil;

/**
 * A static JNI bridge to the "velvorix" native library, with outbound calls into native code and
 * one inbound callback that turns native events into app-local broadcasts.
 */
public class GameNative {

    static {
        // The static initializer runs on first use of the class, so the library is loaded before
        // any native method is reached. If loading throws UnsatisfiedLinkError, class
        // initialization fails and every later use of GameNative fails too.
        System.loadLibrary("velvorix");
    }

    /**
     * Private, so the only Java path into native setup is initApplication.
     */
    private static native void initialize();

    /**
     * Every setter takes a String, including flags such as enableLog and isRoot further down, so
     * callers must turn booleans and numbers into text first.
     */
    public static native void setAdid(final String adid);
    public static native void setAppId(final String appid);
    public static native void setAndroidId(final String androidId);
    public static native void setUdid(final String udid);
    public static native void setImei(final String imei);
    public static native void setMac(final String mac);
    public static native void setSerialNo(final String serialNo);

    public static native void setPackage(final String pkg);
    public static native void setGame(final String game);
    public static native void setChannel(final String channel);
    public static native void setClientVersion(final String clientVersion);
    public static native void setSdkVersion(final String sdkVersion);
    public static native void setLocale(final String locale);
    public static native void setFrom(final String from);
    public static native void setPlatform(final String platform);
    public static native void setPlatformVersion(final String platformVersion);
    public static native void setEnableLog(final String enableLog);
    public static native void setPlatformIsRoot(final String isRoot);
    public static native void setBrand(final String brand);
    public static native void setChip(final String chip);
    public static native void setDevice(final String device);
    public static native void setWifi(final String wifi);
    public static native void setPassportUrl(final String passportUrl);

    /**
     * These carry the current player's profile into native code, including the identity-card
     * number that getUserIdentityNumber reads back.
     */
    public static native void setUserSubgame(final String subgame);//用户子游戏
    public static native void setUserRoleId(final String roleId);//用户角色id
    public static native void setUserLevel(final String level);//用户角色等级
    public static native void setUserVipLevel(final String vipLevel);    //用户vip等级
    public static native void setUserIdentityNumber(final String number); //用户身份证号

    public static native void setFacebookApplicationId(final String fbAppId);//设置Facebook ApplicationID
    public static native void setGoogleClientId(final String googleClientId);//设置Google ClientID

    /**
     * Request methods return nothing; the only inbound path shown for results is
     * handleNativeMessage.
     */
    public static native void requestGuestLogin(final String deviceId);
    public static native void requestAccountQuery();
    public static native void requestPasswordModify(final String oldPwd, final String newPwd);
    public static native void requestPasswordReset(final String account, final String authCode);
    public static native void requestAccountLogin(final String username, final String password);
    public static native void requestKeepAlive();

    /**
     * Argument order differs between the two bind calls: Rebind takes only authCode then captcha,
     * while Bind takes account, password, authCode and captcha. A swap here is not caught by the
     * compiler because every parameter is a String.
     */
    public static native void requestMobileRegister(final String account, final String password, final String authCode);
    public static native void requestMobileRebind(final String authCode, final String captcha);
    public static native void requestMobileBind(final String account, final String password, final String authCode, final String captcha);//绑定
    public static native void requestMobileVerifyForBind(final String account);
    public static native void requestMobileVerifyForRegister(final String account);

    public static native void requestMailRegister(final String account, final String password, final String authCode);
    public static native void requestMailRebind(final String authCode, final String captcha);
    public static native void requestMailBind(final String account, final String password, final String authCode, final String captcha);//绑定
    public static native void requestMailVerifyForBind(final String account);
    public static native void requestMailVerifyForRegister(final String account);

    /**
     * requestChannelAuth takes openId before accessToken, but requestChannelBind takes accessToken
     * before openId, so each call site must follow its own signature.
     */
    public static native void requestChannelAuth(final String requestCode, final String openId, final String accessToken, final String accountName);
    public static native void requestChannelBind(final String requestCode, final String accessToken, final String openId, final String accountName);

    public static native void requestCaptchaSend(final String account, final String accountType, final String requestCode);
    public static native void requestCaptchaValidate(final String captcha);
    public static native void requestIdentityCardVerify(final String name, final String idNumber);//身份证验证
    public static native void requestSdkActivity(String loacation);//SDK公告
    public static native void requestSdkProfile(String platformServer, String domain);//SDK参数

    /**
     * These return whatever the native side currently holds for the user, read back after the
     * requests above.
     */
    public static native String getUserId();
    public static native String getUserToken();
    public static native String getUserNewSign();
    public static native String getUserMobile();
    public static native String getUserMail();
    public static native String getUserPassport();

    /**
     * Each payment method takes the product id, amount and game order info first, followed by
     * fields specific to that payment channel.
     */
    public static native void ecPay(final String productId, final String amount, final String cpOrderInfo);
    public static native void ebPay(final String productId, final String amount, final String cpOrderInfo);
    public static native void googlePay(final String productId, final String amount, final String cpOrderInfo);
    /**
     * Besides the shared first three arguments, this adds currency, categoryNo and a sandbox flag,
     * the flag also passed as a String.
     */
    public static native void myCardPay(final String productId, final String amount, final String cpOrderInfo, final String currency, final String categoryNo, final String sandbox);
    public static native void queryPay();

    public static native String getClientVersionStatus();
    public static native String getActivityTitle(final String id);
    public static native String getActivityDescription(final String id);
    public static native String getActivityLink(final String id);
    /**
     * The count and the image array are fetched separately, each keyed by the same activity id.
     */
    public static native int getActivityImageNum(final String id);
    public static native String[] getActivityImages(final String id);
    public static native String[] getAreaCodeInfos();

    public static native String getPublicParamFromServer();
    public static native String getUnPublicParamFromServer();

    public static native boolean isHaveUserRecord();

    public static native String getPolicyURI();
    public static native String getAgreementURI();
    public static native String getPortalURL();
    public static native String getPassportUrl();

    public static native String getChannelOpenId();
    public static native String getChannelAccessToken();

    public static native String getChargeDetail();
    public static native String getTradeResult();
    public static native String getUserIdentityNumber();//身份证号

    /**
     * One flag per account channel, each answered by native code.
     */
    public static native boolean isMultiBindLINE();
    public static native boolean isMultiBindFacebook();
    public static native boolean isMultiBindWechat();
    public static native boolean isMultiBindQQ();
    public static native boolean isMultiBindMail();
    public static native boolean isMultiBindMobile();
    public static native boolean isMultiBindGoogle();
    public static native boolean isMultiBindCR();

    public static native void release();

    /**
     * The static initializer has already loaded the library before this body runs, so calling
     * initialize here reaches linked native code.
     */
    public static void initApplication(final Application application) {
        initialize();
    }

    /**
     * No Java code here calls this method, which is why the unused warning is suppressed. Native
     * code that looks it up by name and by the (int, int, int, String) signature would stop
     * finding it if either changed.
     */
    @SuppressWarnings("unused")
    public static void handleNativeMessage(final int state, final int requestCode, final int responseCode, final String message) {
        // Logs the raw native arguments, including the message, before the broadcast is sent.
        LogUtil.d(state + "," + requestCode + "," + responseCode + "," + message);
        // Receivers must register for this exact action string, which does not match this class's
        // package.
        Intent intent = new Intent("com.egls.support.RECEIVER");
        // Receivers read the values under these extra names.
        intent.putExtra("state", state);
        // For example, a native call with (1, 5, 0, "ok") yields an intent with state=1,
        // requestCode=5, responseCode=0 and message="ok".
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("responseCode", responseCode);
        intent.putExtra("message", message);
        // The Application comes from the GameSupport singleton, not from the one given to
        // initApplication, so GameSupport must already hold it whenever native code calls back.
        final Application application = GameSupport.getInstance().getApplication();
        // Restricting the intent to this app's own package name keeps other apps' receivers from
        // getting native results such as login outcomes.
        intent.setPackage(application.getPackageName());
        // sendBroadcast returns at once; each registered receiver gets its own copy of the four
        // extras.
        application.sendBroadcast(intent);
    }

}
