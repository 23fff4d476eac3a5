/*
 * Holds process-wide static switches that other SDK classes read. It has publisher and client
 * version checks derived from GameSettings, bind and login modes stored as small integers, and a
 * short cooldown flag driven by a timer. It also has on/off flags for each sign-in channel,
 * payment option and menu feature. Nothing here checks values, and the setters store whatever mode
 * number they are given.
 */
package com.velvorix.platform.components;

import android.os.CountDownTimer;

import com.velvorix.support.base.GameSettings;

/**
 * 登录与支付相关的开关及模式配置
 */

public class SignInConfig {

    // 游戏发行商编号是否为0
    public static boolean isEglsPublisher() {
        return GameSettings.gamePublisher == 0;
    }

    // 游戏发行商编号是否为1
    public static boolean isELivePublisher() {
        return GameSettings.gamePublisher == 1;
    }

    // 绑定渠道模式SingleBind或MultiBind
    public static int bindMode = 0;
    /**
     * Mode 0 means single bind and mode 1 means multi bind; any other value makes both checks
     * false.
     */
    public static boolean isSingleBind() { return bindMode == 0; }
    public static boolean isMultiBind() { return 1 == bindMode; }
    public static void setBindMode(int mode) { bindMode = mode; }

    private static int loginMode = 0;
    /**
     * Login modes 0, 1 and 2 map to common, auto and fast login; any other value matches none of
     * them.
     */
    public static boolean isCommonLogin() { return loginMode == 0; }
    public static boolean isAutoLogin() { return 1 == loginMode; }
    public static boolean isFastLogin() { return 2 == loginMode; }
    public static void setLoginMode(int mode) { loginMode = mode; }

    // 网页版本模式开关
    public static boolean isWebMode = false;

    // 操作延迟
    public static boolean isCanOperate = true;
    /**
     * While the timer runs, each tick clears isCanOperate, and the finish sets it back to true.
     */
    public static class OperationCooldownTimer extends CountDownTimer {

        public OperationCooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCanOperate = false;
        }

        @Override
        public void onFinish() {
            isCanOperate = true;
        }
    }
    /**
     * One shared timer, 1500 ms long with 1000 ms ticks, so once it is started isCanOperate goes
     * false on a tick and back to true after about 1.5 seconds.
     */
    public static OperationCooldownTimer mOperationCDT = new OperationCooldownTimer(1500, 1000);

    // 登录渠道开关
    public static boolean isEnableEglsSignIn = true;
    public static boolean isEnableGuestSignIn = true;       // 游客
    public static boolean isEnableMobileSignIn = false;     // 手机
    public static boolean isEnableQQSignIn = false;         // QQ
    public static boolean isEnableFacebookSignIn = false;   // Facebook
    public static boolean isEnableWeChatSignIn = false;     // 微信
    public static boolean isEnableLineSignIn = false;       // Line
    public static boolean isEnableGoogleSignIn = false;     // Google
    public static boolean isEnableCRSignIn = false;
    // 启用时禁用浮点菜单入口
    public static boolean isEnableGamePlusSignIn = false;                   // GamePlus
    // 支付相关开关
    public static boolean isEnableShowChannelBindAfterPurchase = true;      // 支付后弹出绑定窗口
    public static boolean isEnableAliPay = true;                            // 阿里支付
    public static boolean isEnableWeChatPay = true;                         // 微信支付

    // 以下逻辑开关与登录渠道无关
    // 进入游戏时是否打开Naver Cafe
    public static boolean isEnableOpenNaverCafeOnEnterGame = false;
    // Banner开关
    public static boolean isEnableBannerSwitch = false;
    // 悬浮菜单登出开关
    public static boolean isEnableFloateMenuLogout = false;

    // 是否已勾选用户协议
    public static boolean isCheckedAgreement = false;
    // 是否已勾选隐私政策
    public static boolean isCheckedPolicy = false;

    // 验证码重新发送间隔
    public static int verifyIntervalTime = 150;

    /**
     * Each status check calls equals on the fixed string, so a null clientVersionStatus makes all
     * four checks false instead of throwing.
     */
    public static boolean isRelease() {
        return "RELEASE".equals(GameSettings.clientVersionStatus);
    }

    public static boolean isReview() {
        return "REVIEW".equals(GameSettings.clientVersionStatus);
    }

    public static boolean isBeta() {
        return "BETA".equals(GameSettings.clientVersionStatus);
    }

    public static boolean isGovernment() {
        return "GOVERNMENT".equals(GameSettings.clientVersionStatus);
    }
}
