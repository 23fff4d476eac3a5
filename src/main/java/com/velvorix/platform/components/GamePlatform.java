/*
 * Static entry points that a game calls into the platform SDK. They are grouped into nested
 * classes for account, payment, social, configuration, support and web calls, alongside lifecycle
 * hooks and deprecated top-level forwarders. Most methods hand their work to the SdkSessionManager
 * singleton. The rest go to ActivityStack, GameSupport, the Facebook, LINE or Google games
 * helpers, or start GameSignInActivity, GameUserCenterActivity or GameOperationActivity. Many
 * account calls share a gate: they run only while the inherited static isCanOperate is true, and
 * they start the shared mOperationCDT before forwarding. Config setters write inherited static
 * flags that other code reads later, and initApplication is documented as the call to make before
 * the SDK is created.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.others.GameOperationActivity;
import com.velvorix.platform.usercenter.GameUserCenterActivity;
import com.velvorix.support.base.Constants;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookHelper;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.games.GoogleGamesHelper;
import com.velvorix.support.interfaces.OnSimpleActionCallback;
import com.velvorix.support.interfaces.SDKActionHandler;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.FormatUtil;

/**
 * Every member here is static; isCanOperate, mOperationCDT, isWebMode, the sign-in and payment
 * flags, and setLoginMode and setBindMode are not declared in this class and are reached through
 * inheritance.
 */
public class GamePlatform extends SignInConfig {

  //==================================================================间接获取=========================================================================

  public static class Account {

    /**
     * 账号注册-手机号（验证）
     */
    public static void mobileRegisterVerifyLightly(final String input, final OnSimpleActionCallback callback) {
      // Gate pattern used by most account calls: when isCanOperate is false the request is skipped
      // silently and the callback is never invoked, so a caller must not wait on it in that case.
      // mOperationCDT is started before the session call, not after it succeeds.
      if (isCanOperate) {
        mOperationCDT.start();

        // The verify step only passes the raw input and callback; the matching request method
        // below performs the actual registration.
        SdkSessionManager.getInstance().verifyMobileForRegister(input, callback);
      }
    }

    /**
     * 账号注册-手机号（下发）
     */
    public static void mobileRegisterRequestLightly(final String mobile, final String password, final String encCode) {
      if (isCanOperate) {
        mOperationCDT.start();

        // This method takes (mobile, password, encCode) but forwards (mobile, encCode, password),
        // so swapping arguments in either signature would send the code as the password.
        SdkSessionManager.getInstance().registerMobile(mobile, encCode, password);
      }
    }

    /**
     * 账号注册-邮箱（验证）
     */
    public static void mailRegisterVerifyLightly(final String input, final OnSimpleActionCallback callback) {
      if (isCanOperate) {
        mOperationCDT.start();

        SdkSessionManager.getInstance().verifyMailForRegister(input, callback);
      }
    }

    /**
     * 账号注册-邮箱（下发）
     */
    public static void mailRegisterRequestLightly(final String mail, final String password, final String encCode) {
      if (isCanOperate) {
        mOperationCDT.start();

        // Same reorder as the mobile variant: encCode goes second and password third.
        SdkSessionManager.getInstance().registerMail(mail, encCode, password);
      }
    }

    /**
     * 账号登录-手机号
     */
    public static void mobileLoginLightly(final Activity activity, final String mobile, final String password) {
      if (isCanOperate) {
        mOperationCDT.start();

        //有用户记录时，登录前先隐藏悬浮菜单
        if (GameNative.isHaveUserRecord()) {
          ActivityStack.getInstance().hideFloatMenu(activity);
        }

        // Mobile and mail logins reach the same loginWithAccount call, so only the account string
        // tells them apart here; the trailing true is passed by every login in this class.
        SdkSessionManager.getInstance().loginWithAccount(activity, mobile, password, true);
      }
    }

    /**
     * 账号登录-邮箱
     */
    public static void mailLoginLightly(final Activity activity, final String mail, final String password) {
      if (isCanOperate) {
        mOperationCDT.start();

        //有用户记录时，登录前先隐藏悬浮菜单
        if (GameNative.isHaveUserRecord()) {
          ActivityStack.getInstance().hideFloatMenu(activity);
        }

        SdkSessionManager.getInstance().loginWithAccount(activity, mail, password, true);
      }
    }

    /**
     * 账号绑定-手机号（验证）
     */
    public static void mobileBindVerifyLightly(final String input, final OnSimpleActionCallback callback) {
      // The bind verify and request calls have no isCanOperate gate and do not start
      // mOperationCDT, so each repeated call reaches the session manager.
      SdkSessionManager.getInstance().verifyMobileForBind(input, callback);
    }

    /**
     * 账号绑定-手机号（下发）
     */
    public static void mobileBindRequestLightly(final String mobile, final String password, final String encCode) {
      // Same parameter reorder as registration: encCode is passed before password.
      SdkSessionManager.getInstance().bindMobileWithAccount(mobile, encCode, password);
    }

    /**
     * 账号绑定-邮箱（验证）
     */
    public static void mailBindVerifyLightly(final String input, final OnSimpleActionCallback callback) {
      SdkSessionManager.getInstance().verifyMailForBind(input, callback);
    }

    /**
     * 账号绑定-邮箱（下发）
     */
    public static void mailBindRequestLightLy(final String mail, final String password, final String encCode) {
      SdkSessionManager.getInstance().bindMailWithAccount(mail, encCode, password);
    }

    /**
     * 账号修改密码
     */
    public static void pwdModifyLightly(final String newPassword, final OnSimpleActionCallback callback) {
      if (isCanOperate) {
        mOperationCDT.start();

        // The old password is passed as null; only the new password and callback are supplied
        // from here.
        SdkSessionManager.getInstance().changePassword(null, newPassword, callback);
      }
    }

    /**
     * 账号重置密码（下发）
     */
    public static void pwdResetCaptchaLightly(final String account, final OnSimpleActionCallback callback) {
      if (isCanOperate) {
        mOperationCDT.start();

        // The captcha is requested for the account string; pwdResetRequestLightly then sends that
        // account together with the received authCode.
        SdkSessionManager.getInstance().sendPasswordResetCaptcha(account, callback);
      }
    }

    /**
     * 账号重置密码（更新）
     */
    public static void pwdResetRequestLightly(final String account, final String authCode, final OnSimpleActionCallback callback) {
      if (isCanOperate) {
        mOperationCDT.start();

        SdkSessionManager.getInstance().resetPassword(account, authCode, callback);
      }
    }

    /**
     * 游戏内登出
     */
    public static void channelLogoutLightly(final String channel) {
      if (isCanOperate) {
        mOperationCDT.start();

        // Only marks the channel for logout; the string is passed as given, including null.
        SdkSessionManager.getInstance().markNeedLogout(channel);
      }
    }

    /**
     * 游戏内登录
     */
    public static void channelLoginLightly(final Activity activity, final String useChannel) {
      if (isCanOperate) {
        mOperationCDT.start();

        //有用户记录时，登录前先隐藏悬浮菜单
        if (GameNative.isHaveUserRecord()) {
          ActivityStack.getInstance().hideFloatMenu(activity);
        }

        // Null is normalised to "" so the equals chain cannot throw; "" and any unlisted code, for
        // example "1" or "7", fall through to loginWithStoredAccount.
        String channel = useChannel == null ? "" : useChannel;

        // Channel codes are compared as strings, and each code is routed to the session manager
        // method named beside it; "0" goes to the guest login.
        if (channel.equals("0")) {
          SdkSessionManager.getInstance().loginAsGuest(activity, true);
        } else if (channel.equals("4")) {
          SdkSessionManager.getInstance().loginWithWeChat(activity, true);
        } else if (channel.equals("5")) {
          SdkSessionManager.getInstance().loginWithQQ(activity, true);
        } else if (channel.equals("2")) {
          SdkSessionManager.getInstance().loginWithGoogle(activity, true);
        } else if (channel.equals("3")) {
          SdkSessionManager.getInstance().loginWithFacebook(activity, true);
        } else if (channel.equals("6")) {
          SdkSessionManager.getInstance().loginWithCR(activity, true);
        } else {
          // 默认使用已保存的账号登录
          SdkSessionManager.getInstance().loginWithStoredAccount(activity, true);
        }
      }
    }

    /**
     * 游戏内绑定
     */
    public static void channelBindLightly(final Activity activity, final String useChannel) {
      // Binding needs a stored account, and without one the call does nothing. There is no
      // isCanOperate gate and no "0" branch, so "0", "" or an unknown code binds nothing.
      if (SdkSessionManager.getInstance().getStoredAccount() != null) {
        String channel = useChannel == null ? "" : useChannel;

        if (channel.equals("4")) {
          SdkSessionManager.getInstance().bindWeChat(activity);
        } else if (channel.equals("5")) {
          SdkSessionManager.getInstance().bindQQ(activity);
        } else if (channel.equals("2")) {
          SdkSessionManager.getInstance().bindGoogle(activity);
        } else if (channel.equals("3")) {
          SdkSessionManager.getInstance().bindFacebook(activity);
        } else if (channel.equals("6")) {
          SdkSessionManager.getInstance().bindCR(activity);
        }
      }
    }

    /**
     * 进入游戏后调用，通知SDK已经进入游戏
     */
    public static void onAccountEnter(final Activity activity) {
      // All steps share one try block: an exception in the publication check or the Google step is
      // printed and swallowed, and sendSdkActivityRequest is then skipped as well.
      try {
        // 非国内发行时才处理以下内容
        if (!GameSupport.getInstance().isCNPublishment()) {
          // 重置进入游戏时打开Naver社区的标记
          if (isEnableOpenNaverCafeOnEnterGame) {
            // Clears the inherited flag on each account entry outside CN publication; the if only
            // avoids rewriting a value that is already false.
            isEnableOpenNaverCafeOnEnterGame = false;
          }

          // 根据账号状态登录或登出Google Play游戏成就
          if (SdkSessionManager.getInstance().getStoredAccount().isGoogleChannel()) {
            GoogleGamesHelper.getInstance().signInAchievement();
          } else {
            GoogleGamesHelper.getInstance().signOutAchievement();
          }
        }

        //发送SDK上线请求
        SdkSessionManager.getInstance().sendSdkActivityRequest("");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * 启动游戏绑定流程。
     */
    public static void gameBind(Activity activity, int bindMode) {
      if (SdkSessionManager.getInstance().getStoredAccount() != null) {
        // The bind mode is stored before startChannelBind so it is already set when the bind flow
        // begins.
        setBindMode(bindMode);
        SdkSessionManager.getInstance().startChannelBind(activity);
      }
    }

    /**
     * 启动游戏登录流程。
     */
    public static void gameLogin(Activity activity, int loginMode) {
      if (isCanOperate) {
        Intent intent = new Intent(activity, GameSignInActivity.class);

        mOperationCDT.start();
        // The login mode is set before startActivity, so it is in place when GameSignInActivity is
        // launched.
        setLoginMode(loginMode);
        activity.startActivity(intent);
      }
    }

    /**
     * 启动游戏切换账号流程。
     */
    public static void gameSwitch(Activity activity) {
      // Without a stored account the switch is a no-op; otherwise the session is marked paused
      // before the sign-in screen opens, with no isCanOperate gate.
      if (SdkSessionManager.getInstance().getStoredAccount() == null) {
        return;
      }

      SdkSessionManager.getInstance().setActivityPaused(true);
      activity.startActivity(new Intent(activity, GameSignInActivity.class));
    }

    /**
     * 启动游戏登出流程。
     */
    public static void gameLogout() {
      // Only sets the paused flag; unlike channelLogoutLightly it does not call markNeedLogout.
      SdkSessionManager.getInstance().setActivityPaused(true);
    }

    /**
     * 启动游戏用户中心。
     */
    public static void gameUserCenter(Activity activity) {
      // Guest accounts are sent to channel binding instead of the user center; every other account
      // opens GameUserCenterActivity.
      if (SdkSessionManager.getInstance().getStoredAccount().isGuest()) {
        SdkSessionManager.getInstance().startChannelBind(activity);
      } else {
        activity.startActivity(new Intent(activity, GameUserCenterActivity.class));
      }
    }
  }

  /**
   * Every payment entry calls startPurchase, differing only in the type string and flag; each
   * gamePurchase or gameSubscribe method matches its channel* counterpart argument for argument.
   */
  public static class Payment {

    /**
     * 游戏内购
     */
    @Deprecated
    public static void channelPurchaseLightly(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo) {
      // The deprecated overloads pass flag 0; the newer overloads pass the caller's flag.
      SdkSessionManager.getInstance().startPurchase(activity, amount, productId, productName, cpOrderInfo, "inapp", 0);
    }

    /**
     * 游戏内购
     */
    public static void channelPurchaseLightly(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo,
      int flag) {
      // The caller's flag is forwarded unchanged.
      SdkSessionManager.getInstance().startPurchase(activity, amount, productId, productName, cpOrderInfo, "inapp", flag);
    }

    /**
     * 订阅商品
     */
    public static void channelSubscribeLightly(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo) {
      // Subscriptions use the "subs" type with flag 0; one-time purchases use "inapp".
      SdkSessionManager.getInstance().startPurchase(activity, amount, productId, productName, cpOrderInfo, "subs", 0);
    }

    /**
     * 游戏内购
     */
    @Deprecated
    public static void gamePurchase(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo) {
      SdkSessionManager.getInstance().startPurchase(activity, amount, productId, productName, cpOrderInfo, "inapp", 0);
    }

    /**
     * 游戏内购
     */
    public static void gamePurchase(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo,
      int flag) {
      SdkSessionManager.getInstance().startPurchase(activity, amount, productId, productName, cpOrderInfo, "inapp", flag);
    }

    /**
     * 订阅商品
     */
    public static void gameSubscribe(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo) {
      SdkSessionManager.getInstance().startPurchase(activity, amount, productId, productName, cpOrderInfo, "subs", 0);
    }
  }

  public static class Social {

    /**
     * 分享动作，支持 Facebook & LINE
     */
    public static void channelShare(Activity activity, int platform, String title, String text, String image, String url, boolean showTitle) {
      // Platform 4 is Facebook and 5 is LINE; any other value leaves the switch with no share and
      // no handler callback. Neither branch reads title or showTitle.
      switch (platform) {
        // Facebook
        case 4:
          // Results go to the SDK action handler as (status, platform, "") with status 0 for
          // success, 1 for cancel and 2 for error; when no handler is registered, the result is
          // dropped.
          FacebookHelper.FacebookShareCallback fCallback = new FacebookHelper.FacebookShareCallback() {

            @Override
            public void onSuccess() {
              if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleShare(0, 4, "");
              }
            }

            @Override
            public void onError(String error) {
              if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleShare(2, 4, "");
              }
            }

            @Override
            public void onCancel() {
              if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleShare(1, 4, "");
              }
            }
          };

          // Content is chosen in the order url, then image, so when both are set only the link is
          // shared.
          if (!FormatUtil.isEmpty(url)) {
            FacebookHelper.getInstance().shareLink(activity, url, fCallback);
          } else if (!FormatUtil.isEmpty(image)) {
            FacebookHelper.getInstance().shareImage(activity, image, fCallback);
          } else if (!FormatUtil.isEmpty(text)) {
          }
          break;
        // LINE
        case 5:
          LINEHelper.LINEShareCallback lCallback = new LINEHelper.LINEShareCallback() {

            @Override
            public void onSuccess() {
              if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleShare(0, 5, "");
              }
            }

            @Override
            public void onError(String error) {
              if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleShare(2, 5, "");
              }
            }

            @Override
            public void onCancel() {
              if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleShare(1, 5, "");
              }
            }
          };

          // LINE uses the same url-then-image order and shares the text when both are empty; with
          // all three empty nothing is shared and no callback fires.
          if (!FormatUtil.isEmpty(url)) {
            LINEHelper.getInstance().shareLink(activity, url, lCallback);
          } else if (!FormatUtil.isEmpty(image)) {
            LINEHelper.getInstance().shareImage(activity, image, lCallback);
          } else if (!FormatUtil.isEmpty(text)) {
            LINEHelper.getInstance().shareText(activity, text, lCallback);
          }
          break;
      }
    }

    public static void openFacebookOperation(Activity activity, boolean isEnableJoin, boolean isEnableShare, OnSimpleActionCallback joinCallback,
        OnSimpleActionCallback shareCallback) {
      // The join and share callbacks are placed in the session manager's login and bind callback
      // slots before the operation activity is started.
      SdkSessionManager.getInstance().setLoginCallback(joinCallback);
      SdkSessionManager.getInstance().setBindCallback(shareCallback);

      Intent intent = new Intent(activity, GameOperationActivity.class);

      // The three operation entries launch the same GameOperationActivity and differ only in the
      // activityType string and the extras they add.
      intent.putExtra("activityType", "FACEBOOK_OPERATION");
      intent.putExtra("isEnableJoin", isEnableJoin);
      intent.putExtra("isEnableShare", isEnableShare);
      activity.startActivity(intent);
    }

    public static void openLINEPromotion(Activity activity, OnSimpleActionCallback callback) {
      // The promotion callback is stored through setUnbindCallback before the activity starts.
      SdkSessionManager.getInstance().setUnbindCallback(callback);

      Intent intent = new Intent(activity, GameOperationActivity.class);

      intent.putExtra("activityType", "LINE_PROMOTION");
      activity.startActivity(intent);
    }

    public static void openFiveStarReview(Activity activity, OnSimpleActionCallback callback) {
      // The rating callback is stored through setActionCallback before the activity starts.
      SdkSessionManager.getInstance().setActionCallback(callback);

      Intent intent = new Intent(activity, GameOperationActivity.class);

      intent.putExtra("activityType", "APP_RATING");
      activity.startActivity(intent);
    }
  }

  public static class Config {

    /**
     * 配置服务器类型
     */
    public static void setUseServerType(int serverType) {
      // Server type, currency and sandbox settings are forwarded to the session manager as given,
      // without checks here.
      SdkSessionManager.getInstance().setPlatformServer(serverType);
    }

    /**
     * 配置支付货币类型
     */
    public static void setUseCurrency(String payCurrency) {
      SdkSessionManager.getInstance().setPayCurrency(payCurrency);
    }

    /**
     * 配置支付沙盒模式
     */
    public static void setUsePurchaseSandbox(boolean useSandbox) {
      SdkSessionManager.getInstance().setSandboxPayment(useSandbox);
    }

    public static void setEnableCRSignIn(boolean enableCRSignIn) {
      // These setters only write inherited static flags, with no validation, and the new value is
      // seen by whatever reads the flag afterwards.
      isEnableCRSignIn = enableCRSignIn;
    }

    public static void setEnableGamePlusSignIn(boolean enableGamePlusSignIn) {
      isEnableGamePlusSignIn = enableGamePlusSignIn;
    }

    public static void setEnableBannerSwitch(boolean enableBannerSwitch) {
      isEnableBannerSwitch = enableBannerSwitch;
    }

    public static void setEnableGuestSignIn(boolean enableGuestSignIn) {
      isEnableGuestSignIn = enableGuestSignIn;
    }

    public static void setEnableEglsSignIn(boolean enableEglsSignIn) {
      isEnableEglsSignIn = enableEglsSignIn;
    }

    public static void setEnableMobileSignIn(boolean enableMobileSignIn) {
      isEnableMobileSignIn = enableMobileSignIn;
    }

    public static void setEnableFacebookSignIn(boolean enableFacebookSignIn) {
      isEnableFacebookSignIn = enableFacebookSignIn;
    }

    public static void setEnableGoogleSignIn(boolean enableGoogleSignIn) {
      isEnableGoogleSignIn = enableGoogleSignIn;
    }

    public static void setEnableWeChatSignIn(boolean enableWeChatSignIn) {
      isEnableWeChatSignIn = enableWeChatSignIn;
    }

    public static void setEnableQQSignIn(boolean enableQQSignIn) {
      isEnableQQSignIn = enableQQSignIn;
    }

    public static void setEnableLineSignIn(boolean enableLineSignIn) {
      isEnableLineSignIn = enableLineSignIn;
    }

    public static void setEnableAliPay(boolean enableAliPay) {
      isEnableAliPay = enableAliPay;
    }

    public static void setEnableWeChatPay(boolean enableWeChatPay) {
      isEnableWeChatPay = enableWeChatPay;
    }

    public static void setEnableFloateMenuLogout(boolean enableLogout) {
      isEnableFloateMenuLogout = enableLogout;
    }

    /**
     * 设置是否显示状态栏悬浮窗。
     */
    public static void setEnableShowFloateMenu(boolean enableShowFloateMenu) {
      // Unlike the flag setters above, menu visibility is stored in ActivityStack.
      ActivityStack.getInstance().setMenuEnabled(enableShowFloateMenu);
    }

    /**
     * 设置游戏支持配置中权限申请页面中的内容。
     */
    public static void setPermissionContent(String permissionContent) {
      // Writes the GameSettings static field directly.
      GameSettings.permissionContent = permissionContent;
    }

    /**
     * 增加申请权限（悬浮窗权限不会被加入）
     */
    public static void addNecessaryPermission(String permission) {
      // 判断字符串是否有效
      if (FormatUtil.isEmpty(permission)) {
        // Null or empty permission names are ignored.
        return;
      }

      // The overlay permission is rejected by exact string comparison, so this method never adds
      // it.
      if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
        return;
      }

      // Appended to the GameSupport collection, with no duplicate check in this method.
      GameSupport.getInstance().getNecessaryPermissions().add(permission);
    }

    /**
     * 配置项目的包路径
     */
    public static void addFlavorsBasePackage(String packageName) {
      // The package name is handed to the session manager as given.
      SdkSessionManager.getInstance().setFlavorBasePackage(packageName);
    }
  }

  //==================================================================核心=========================================================================

  /**
   * 设置应用配置-SDK在创建之前应该调用该方法进行初始化。
   */
  public static void initApplication(Application app) {
    // The SDK type is sent as the ordinal of Constants.SdkType.EGLS together with a fixed version
    // string, so reordering that enum would change the number sent.
    SdkSessionManager.getInstance().initSdk(app, Constants.SdkType.EGLS.ordinal(), "4.8.946");
  }

  public static void setSDKActionHandler(SDKActionHandler handler) {
    // The handler is given to the session manager.
    SdkSessionManager.getInstance().setSdkActionHandler(handler);
  }

  public static void onCreate(Activity activity) {
    // Lifecycle hooks map one-to-one: onCreate to initPlatform, and onDestroy, onResume, onPause
    // and release to their "2" counterparts on the session manager.
    SdkSessionManager.getInstance().initPlatform(activity);
  }

  public static void onDestroy(Activity activity) {
    SdkSessionManager.getInstance().onDestroy2(activity);
  }

  public static void onResume(Activity activity) {
    SdkSessionManager.getInstance().onResume2(activity);
  }

  public static void onPause(Activity activity) {
    SdkSessionManager.getInstance().onPause2(activity);
  }

  public static void release(Activity activity) {
    SdkSessionManager.getInstance().release2(activity);
  }

  public static class Support {
    /**
     * 显示悬浮菜单。
     */
    public static void showFloateMenu(Activity activity) {
      // The menu is shown or hidden only when a user record exists; otherwise the call does
      // nothing.
      if (GameNative.isHaveUserRecord()) {
        ActivityStack.getInstance().showFloatMenu(activity);
      }
    }

    /**
     * 隐藏悬浮菜单。
     */
    public static void hideFloateMenu(Activity activity) {
      if (GameNative.isHaveUserRecord()) {
        ActivityStack.getInstance().hideFloatMenu(activity);
      }
    }

    /**
     * 获取GoogleGamesHelper.
     */
    public static GoogleGamesHelper getGoogleGamesHelper() {
      // These accessors return the helpers' singleton instances.
      return GoogleGamesHelper.getInstance();
    }

    /**
     * 获取FacebookHelper.
     */
    public static FacebookHelper getFacebookHelper() {
      return FacebookHelper.getInstance();
    }

    /**
     * 获取FacebookLogger.
     */
    public static FacebookLogger getFacebookLogger() {
      return FacebookLogger.getInstance();
    }

    /**
     * 查询账号信息
     */
    public static void accountQuery(OnSimpleActionCallback action) {
      // Same call as the deprecated top-level accountQuery.
      SdkSessionManager.getInstance().queryAccountInfo(action);
    }

    /**
     * 将角色信息传递给SDK。
     */
    public static void setRoleInfo(Bundle gamedata) {
      // A null bundle is ignored, so nothing reaches applyRoleInfo.
      if (gamedata != null) {
        SdkSessionManager.getInstance().applyRoleInfo(gamedata);
      }
    }

    /**
     * 弹出退出对话框。
     */
    public static void exit(Activity activity) {
      // The texts are read from the Application context; the passed activity only hosts the
      // dialog.
      String title = GameSupport.getInstance().getApplication().getString(R.string.egls_support_dialog_text_1);
      String yesText = GameSupport.getInstance().getApplication().getString(R.string.egls_support_dialog_text_2);
      String noText = GameSupport.getInstance().getApplication().getString(R.string.egls_support_dialog_text_3);
      String content = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_67);

      GameDialog.Builder builder = new GameDialog.Builder(activity);

      builder.setTitle(title);
      builder.setMessage(content);
      // The dialog is not cancelable, so the only ways out are the two buttons. Each button
      // dismisses the dialog and reports true or false to the handler, if one is registered.
      builder.setCancelable(false);
      builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
          // Dismissing is all the dialog does; any actual exit is left to whoever receives
          // onHandleExit.
          dialog.dismiss();

          if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleExit(true);
          }
        }
      });
      builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
          dialog.dismiss();

          if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleExit(false);
          }
        }
      });
      builder.create().show();
    }
  }

  public static class Web {
    public static void callJSMethodWithJsonStr(String methodName, String jsonReturn) {
      // Both JS calls do nothing unless isWebMode is true and the method name is non-empty, and
      // they run the script through the session manager's WebView.
      if (!GamePlatform.isWebMode || FormatUtil.isEmpty(methodName)) {
        return;
      }

      // A null or empty payload becomes a no-argument call, for example javascript:onPay().
      // Otherwise the payload is one single-quoted argument: {"a":1} gives
      // javascript:onPay('{"a":1}').
      if (jsonReturn == null || jsonReturn.length() == 0) {
        SdkSessionManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "()");
      } else {
        SdkSessionManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "('" + escapeJsString(jsonReturn) + "')");
      }
    }

    public static void callJSMethodWithParams(String methodName, String[] params) {
      if (!GamePlatform.isWebMode || FormatUtil.isEmpty(methodName)) {
        return;
      }

      if (params == null || params.length == 0) {
        SdkSessionManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "()");
      } else {
        // A null or empty array becomes a no-argument call, as above.
        String paramList = "";

        for (int i = 0; i < params.length; i++) {
          // Each parameter is quoted, escaped and followed by a comma: ["x","y"] builds 'x','y',
          // and the substring below drops the last comma, giving javascript:m('x','y').
          paramList += "'" + escapeJsString(params[i]) + "',";
        }

        paramList = paramList.substring(0, paramList.length() - 1);
        SdkSessionManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "(" + paramList + ")");
      }
    }

    // 转义放入单引号JS字符串中的内容，防止脚本注入
    private static String escapeJsString(String value) {
      // Backslashes are replaced first so that the backslashes added by the later steps are not
      // doubled again: a'b\c becomes a\'b\\c. Only these four characters are changed, and a null
      // value becomes the text null.
      return String.valueOf(value)
          .replace("\\", "\\\\")
          .replace("'", "\\'")
          .replace("\n", "\\n")
          .replace("\r", "\\r");
    }
  }

  //==================================================================旧版=========================================================================

  /**
   * 查询账号信息
   */
  @Deprecated
  public static void accountQuery(OnSimpleActionCallback action) {
    // The legacy top-level members forward to the nested classes, so the same gates apply;
    // accountQuery calls the session manager directly, like Support.accountQuery.
    SdkSessionManager.getInstance().queryAccountInfo(action);
  }

  /**
   * 账号注册-手机号（验证）
   */
  @Deprecated
  public static void mobileRegisterVerifyLightly(final String input, final OnSimpleActionCallback callback) {
    Account.mobileRegisterVerifyLightly(input, callback);
  }

  /**
   * 账号注册-手机号（下发）
   */
  @Deprecated
  public static void mobileRegisterRequestLightly(final String mobile, final String password, final String encCode) {
    Account.mobileRegisterRequestLightly(mobile, password, encCode);
  }

  /**
   * 账号注册-邮箱（验证）
   */
  @Deprecated
  public static void mailRegisterVerifyLightly(final String input, final OnSimpleActionCallback callback) {
    Account.mailRegisterVerifyLightly(input, callback);
  }

  /**
   * 账号注册-邮箱（下发）
   */
  @Deprecated
  public static void mailRegisterRequestLightly(final String mail, final String password, final String encCode) {
    Account.mailRegisterRequestLightly(mail, password, encCode);
  }

  /**
   * 账号登录-手机号
   */
  @Deprecated
  public static void mobileLoginLightly(final Activity activity, final String mobile, final String password) {
    Account.mobileLoginLightly(activity, mobile, password);
  }

  /**
   * 账号登录-邮箱
   */
  @Deprecated
  public static void mailLoginLightly(final Activity activity, final String mail, final String password) {
    Account.mailLoginLightly(activity, mail, password);
  }

  /**
   * 账号绑定-手机号（验证）
   */
  @Deprecated
  public static void mobileBindVerifyLightly(final String input, final OnSimpleActionCallback callback) {
    Account.mobileBindVerifyLightly(input, callback);
  }

  /**
   * 账号绑定-手机号（下发）
   */
  @Deprecated
  public static void mobileBindRequestLightly(final String mobile, final String password, final String encCode) {
    Account.mobileBindRequestLightly(mobile, password, encCode);
  }

  /**
   * 账号绑定-邮箱（验证）
   */
  @Deprecated
  public static void mailBindVerifyLightly(final String input, final OnSimpleActionCallback callback) {
    Account.mailBindVerifyLightly(input, callback);
  }

  /**
   * 账号绑定-邮箱（下发）
   */
  @Deprecated
  public static void mailBindRequestLightLy(final String mail, final String password, final String encCode) {
    Account.mailBindRequestLightLy(mail, password, encCode);
  }

  /**
   * 账号重置密码（下发）
   */
  @Deprecated
  public static void pwdResetCaptchaLightly(final String account, final OnSimpleActionCallback callback) {
    Account.pwdResetCaptchaLightly(account, callback);
  }

  /**
   * 账号重置密码（更新）
   */
  @Deprecated
  public static void pwdResetRequestLightly(final String account, final String authCode, final OnSimpleActionCallback callback) {
    Account.pwdResetRequestLightly(account, authCode, callback);
  }

  /**
   * 账号修改密码
   */
  @Deprecated
  public static void pwdModifyLightly(final String newPassword, final OnSimpleActionCallback callback) {
    Account.pwdModifyLightly(newPassword, callback);
  }

  /**
   * 游戏内登出
   */
  @Deprecated
  public static void channelLogoutLightly(final String channel) {
    Account.channelLogoutLightly(channel);
  }

  /**
   * 游戏内登录
   */
  @Deprecated
  public static void channelLoginLightly(final Activity activity, final String useChannel) {
    Account.channelLoginLightly(activity, useChannel);
  }

  /**
   * 游戏内绑定
   */
  @Deprecated
  public static void channelBindLightly(final Activity activity, final String useChannel) {
    Account.channelBindLightly(activity, useChannel);
  }

  /**
   * 游戏内购
   */
  @Deprecated
  public static void channelPurchaseLightly(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo,
      int flag) {
    // The legacy purchase forwards to the flag overload; at top level, no overload takes no flag.
    Payment.channelPurchaseLightly(activity, amount, productId, productName, cpOrderInfo, flag);
  }

  /**
   * 订阅商品
   */
  @Deprecated
  public static void channelSubscribeLightly(final Activity activity, final String amount, final String productId, final String productName, final String cpOrderInfo) {
    Payment.channelSubscribeLightly(activity, amount, productId, productName, cpOrderInfo);
  }

  /**
   * 分享动作，支持 Facebook & LINE
   */
  @Deprecated
  public static void channelShare(Activity activity, int platform, String title, String text, String image, String url, boolean showTitle) {
    Social.channelShare(activity, platform, title, text, image, url, showTitle);
  }

  /**
   * 进入游戏后调用，通知SDK已经进入游戏
   */
  @Deprecated
  public static void onAccountEnter(final Activity activity) {
    Account.onAccountEnter(activity);
  }

  /**
   * 获取FacebookHelper.
   */
  @Deprecated
  public static FacebookHelper getFacebookHelper() {
    return Support.getFacebookHelper();
  }

  /**
   * 获取LINEHelper.
   */
  @Deprecated
  public static LINEHelper getLINEHelper() {
    // Returns the LINE singleton directly; Support has no accessor for it.
    return LINEHelper.getInstance();
  }

  /**
   * 配置服务器类型
   */
  @Deprecated
  public static void setUseServerType(int serverType) {
    Config.setUseServerType(serverType);
  }

  /**
   * 配置支付沙盒模式
   */
  @Deprecated
  public static void setUsePurchaseSandbox(boolean useSandbox) {
    Config.setUsePurchaseSandbox(useSandbox);
  }

}
