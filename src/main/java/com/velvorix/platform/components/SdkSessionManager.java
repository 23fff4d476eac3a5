/*
 * Runs account sign-in, account binding, verification codes, password changes, payments and SDK
 * profile loading on top of the native GameNative layer, and keeps the session state in one lazily
 * created singleton. Public entry points record what is pending (a callback slot, loginPending,
 * currentAccount) and call a send helper, which stamps lastRequestTime and issues a native
 * request. Results come back as the RECEIVER broadcast, which SdkEventReceiver hands to
 * handleRequestResult; its branches notify the SDK action handler held by GameSupport, the stored
 * callbacks and the current GameBaseActivity. A login finishes in two rounds: a successful login
 * result triggers an account query, and only a QUERY_ACCOUNT success seen while loginPending is
 * set writes the database, replaces storedAccount and reports success. initPlatform must run
 * first, because it restores storedAccount, registers the receiver and starts the profile request
 * that sets up the host, agreement, policy and area codes.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameChannelBindActivity;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.database.AccountDatabase;
import com.velvorix.platform.model.UserInfo;
import com.velvorix.platform.payment.GamePurchaseActivity;
import com.velvorix.point.components.GamePayment;
import com.velvorix.support.appsflyer.AppsFlyerHelper;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.AreaCodeInfo;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookHelper;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.signin.GoogleSignInHelper;
import com.velvorix.support.interfaces.BaseInitProcessListener;
import com.velvorix.support.interfaces.OnSimpleActionCallback;
import com.velvorix.support.interfaces.SDKActionHandler;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.utils.ResUtil;
import com.velvorix.support.utils.StringUtil;
import com.velvorix.support.views.GameWebView;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared manager, reached through getInstance from public callers, from the sign-in helper
 * callbacks and from the worker threads it starts, so all fields below describe one process-wide
 * session.
 */
public class SdkSessionManager
{
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static SdkSessionManager instance = null;

    /**
     * When true, a successful profile result points the passport host at a sandbox host chosen by
     * publishment area, and fetchSdkProfile asks for server "0" instead of the configured platform
     * server.
     */
    public boolean sandboxMode = false;
    /**
     * Copied into the purchase bundle as isSandboxMode by startPurchase; changed only through
     * setSandboxPayment.
     */
    public boolean sandboxPayment = false;

    /**
     * Set true by notifyTokenFailure and back to false after a login or third-party bind succeeds;
     * while it is true, onResume2 does not attach the resumed activity to the ActivityStack root.
     */
    private boolean activityPaused = false;
    
    /**
     * True while a login started by a loginWith method, registerMobile or registerMail awaits its
     * result. It decides whether a QUERY_ACCOUNT result completes a login (row saved, handler told
     * with code 0) or goes to accountQueryCallback, and whether a transport failure is reported as
     * a login failure; every login outcome path sets it back to false.
     */
    private boolean loginPending = false;

    private BaseInitProcessListener initListener = null;

    /**
     * Stored by setActionCallback, returned by getActionCallback and cleared in onDestroy2.
     */
    private OnSimpleActionCallback actionCallback = null;

    /**
     * Held for other classes through the matching getters and cleared in onDestroy2; setters
     * overwrite the previous value.
     */
    private OnSimpleActionCallback loginCallback = null;
    private OnSimpleActionCallback bindCallback = null;
    private OnSimpleActionCallback unbindCallback = null;

    /**
     * One slot per request kind; each public entry point overwrites its slot before sending, so
     * only the most recent caller of that kind is told the outcome, with 0 for success and 2 for
     * failure.
     */
    private OnSimpleActionCallback mobileRegisterCodeCallback = null;
    private OnSimpleActionCallback mobileAuthCodeCallback = null;
    private OnSimpleActionCallback mailRegisterCodeCallback = null;
    private OnSimpleActionCallback mailAuthCodeCallback = null;
    /**
     * Answered once by the QUERY_ACCOUNT branch when no login is pending, then set to null so a
     * later query without a new callback notifies nobody.
     */
    private OnSimpleActionCallback accountQueryCallback = null;
    private OnSimpleActionCallback changePasswordCallback = null;
    private OnSimpleActionCallback passwordResetCaptchaCallback = null;
    private OnSimpleActionCallback resetPasswordCallback = null;

    /**
     * Account being signed in or bound right now; provider callbacks and result handlers write
     * tokens and ids into it, and it becomes storedAccount when a login completes or a guest
     * account is bound.
     */
    private UserInfo currentAccount = null;
    /**
     * Last saved account, loaded from the account database in initPlatform; the bind methods,
     * verify-for-bind methods and changePassword return without sending when it is null.
     */
    private UserInfo storedAccount = null;
    
    /**
     * Keeps profile requests from overlapping: fetchSdkProfile sets it and returns early while it
     * is set, and any REQUEST_POLICY result clears it.
     */
    private boolean profileRequested = false;
    /**
     * A value of -1 means GameSettings.platformServer is used; any value from 0 upward replaces it
     * in fetchSdkProfile.
     */
    private int platformServerOverride = -1;
    
    /**
     * Raised by enterActivity and lowered by leaveActivity, so it counts enter and leave calls
     * rather than entries on activityStack.
     */
    private int activityDepth = 0;
    /**
     * Screen that receives handleResultFromHelper calls; null until enterActivity,
     * moveActivityToTop, pushActivity or onActivityResult sets it, and every forward checks for
     * null.
     */
    private GameBaseActivity currentActivity = null;
    /**
     * SDK screens in bottom-to-top order; the index arithmetic in the methods below turns
     * Stack.search's 1-based distance from the top into a 0-based index from the bottom.
     */
    private Stack<GameBaseActivity> activityStack = new Stack<>();

    /**
     * Set by startKeepAliveTimer; the keep-alive thread loops while it is true, and a second start
     * is ignored while it is true.
     */
    private boolean keepAliveRunning = false;
    /**
     * Seconds left until the next keep-alive request, decremented once per loop pass and reset
     * after each send.
     */
    private int keepAliveCountdown = 1800;

    /**
     * Registered in initPlatform and unregistered, then nulled, in release2.
     */
    private SdkEventReceiver eventReceiver = null;

    /**
     * Wall-clock milliseconds of the most recent native request; every send helper refreshes it
     * before calling GameNative.
     */
    private long lastRequestTime = 0;

    /**
     * Created only by setWebContentView, which initPlatform calls in web mode; loadWebUrl needs it
     * to exist.
     */
    private GameWebView webView;

    /**
     * Set together by setBannerState and consumed by the next onResume2, which clears
     * bannerPending after its single check.
     */
    private boolean bannerPending = false;
    private String bannerUrl = "";

    /**
     * The method is synchronized, so two threads calling at the same moment still end up with one
     * shared instance.
     */
    public static synchronized SdkSessionManager getInstance()
    {
        if(null == instance)
        {
            instance = new SdkSessionManager();
        }
        
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private SdkSessionManager()
    {
    }

    /**
     * The callback is answered by dispatchRegisterCodeSuccess or dispatchRegisterCodeFailure when
     * a SEND_MAIL_REGISTER_AUTH_CODE result arrives.
     */
    public void verifyMailForRegister(String account, OnSimpleActionCallback callback)
    {
        mailRegisterCodeCallback = callback;
        
        sendMailVerifyForRegister(account);
    }

    /**
     * First round of a successful login for any login action except WeChat; the login only
     * completes when the account query sent here returns SUCCESS while loginPending is still true.
     */
    private void handleLoginSuccess(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        
        // Clears the paused flag that notifyTokenFailure may have set, so onResume2 attaches
        // activities to the root again.
        setActivityPaused(false);

        // Reads the native new-sign value; an empty value skips the check, "0" logs a completed
        // guest registration event, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String newsignString = GameNative.getUserNewSign();
        if(!FormatUtil.isEmpty(newsignString))
        {
            int newsign = Integer.parseInt(newsignString);
            if(0 == newsign)
            {
                FacebookLogger.getInstance().logCompletedRegistrationEvent("guest");
            }
        }
        // Second round of the login: its QUERY_ACCOUNT success, seen while loginPending is true,
        // copies the session into currentAccount and saves it.
        sendAccountQuery();

        // Repeated logins start no extra threads, since startKeepAliveTimer does nothing once
        // keepAliveRunning is true.
        startKeepAliveTimer(true);
    }

    /**
     * Stamps lastRequestTime and passes all four fields to native unchanged; bindMobileWithAccount
     * passes an empty captcha and bindAccount an empty account.
     */
    private void sendMobileBindRequest(String account, String password, String authCode, String captcha)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMobileBind(account, password, authCode, captcha);
    }

    /**
     * Called only from startMyCardPay, which supplies GameSettings.payCurrency as currency and the
     * text of TradeInfo.isSandBox() as the sandbox flag.
     */
    private void sendMyCardPayRequest(String productId, String amount, String cpOrderInfo, String currency, String categoryNo, String sandbox)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.myCardPay(productId, amount, cpOrderInfo, currency, categoryNo, sandbox);
    }

    /**
     * Every caller passes a "cancel" message: it reports login code 1 to the SDK handler with the
     * account type derived from the request action, clears loginPending and forwards the result to
     * the current screen.
     */
    private void notifyLoginResult(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        // Maps the request action to the account type code used throughout the class, for example
        // LOGIN_THIRD_FACEBOOK gives "3" and LOGIN_THIRD_LINE gives "8"; an action outside the
        // list leaves null, which is passed to the handler as it is.
        String accountType = null;
        if(requestAction == Action.Request.LOGIN_QUICK.ordinal())
        {
            accountType = "0";
        }
        else if(requestAction == Action.Request.LOGIN.ordinal())
        {
            accountType = "1";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal())
        {
            accountType = "2";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal())
        {
            accountType = "3";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal())
        {
            accountType = "4";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal())
        {
            accountType = "5";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_CR.ordinal())
        {
            accountType = "6";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal())
        {
            accountType = "8";
        }

        // Cleared before the handler runs, so a new login that the handler starts from inside
        // onHandleLogin keeps its pending flag.
        loginPending = false;
        if(GameSupport.getInstance().isHaveSDKActionHandler())
        {
            // Code 1 marks a cancel; notifyLoginFailure sends 2 and the QUERY_ACCOUNT success path
            // sends 0.
            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(1, null, null, accountType, null, message);
        }
        
        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Dispatches on the account type code: "0" signs in as guest by device id, "1" by account and
     * password, and "2", "3" and "8" through the Google, Facebook and LINE helpers. Other codes,
     * such as "4", "5", "6" or "9", only replace currentAccount. With isChannelBind true, provider
     * results go to the bind request and bind error paths instead of the login ones.
     */
    private void startLogin(Activity activity, boolean isChannelBind, UserInfo newAccount)
    {
        LogUtil.d("isChannelBind = " + isChannelBind);
        LogUtil.d("accountType = " + newAccount.getType());

        // The provider callbacks below write into the currentAccount field when they fire, so a
        // second startLogin before a callback arrives directs that callback's data into the newer
        // account.
        currentAccount = newAccount;

        String accountType = currentAccount.getType();
        if(accountType.equals("0"))
        {
            // Guest accounts show a resource label as their name; the device id sent is the serial
            // number and unique number joined, the same value initPlatform gives
            // GameNative.setMac.
            currentAccount.setAccount(activity.getString(R.string.velvorix_agp_text_guest));
            sendGuestLogin(GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
        }
        else if(accountType.equals("1"))
        {
            // The empty-password check runs only while the sign-in screen is current, so the cast
            // below is guarded. On a null or empty password it shows a tip, hides the progress
            // view, marks the password as changed, switches the screen back to its sign-in action,
            // clears loginPending and sends nothing.
            if(isSignInActivity())
            {
                if(null == currentAccount.getPassword() || 0 == currentAccount.getPassword().length())
                {
                    Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_9), Toast.LENGTH_SHORT).show();

                    currentActivity.hideProgress();
                    
                    ((GameSignInActivity)currentActivity).setPasswordChanged(true);
                    ((GameSignInActivity)currentActivity).setAction(Action.UI.SIGN_IN_EGLS.ordinal());
                    loginPending = false;

                    return;
                }
                else
                {
                    ((GameSignInActivity)currentActivity).setPasswordChanged(false);
                }
            }
            // Phone and password come either from setters called with the true flag or from
            // database rows, and both are passed through DESUtil.deCode before use; the decoded
            // phone also becomes the display account.
            currentAccount.setAccount(DESUtil.deCode(currentAccount.getPhone()));
            sendAccountLoginRequest(DESUtil.deCode(currentAccount.getPhone()), DESUtil.deCode(currentAccount.getPassword()));
        }
        else if(accountType.equals("2"))
        {
            // isChannelBind is captured when this call is made, while currentAccount is read only
            // when a callback fires.
            GoogleSignInHelper.getInstance().requestLogin(activity, new GoogleSignInHelper.GoogleSignInCallback()
            {
                @Override
                public void onCancel()
                {
                    LogUtil.d("Cancel");

                    // Cancels during a bind go to handleChannelBindError, which reports state 2 to
                    // the handler; cancels during a login go to notifyLoginResult, which reports
                    // code 1.
                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().handleChannelBindError(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().notifyLoginResult(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }

                @Override
                public void onError(String error)
                {
                    LogUtil.e(error);

                    // The helper's error text is passed on as the message; login errors report
                    // code 2 through notifyLoginFailure.
                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().handleChannelBindError(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), error);
                    }
                    else
                    {
                        SdkSessionManager.getInstance().notifyLoginFailure(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), error);
                    }
                }

                @Override
                public void onGetAuthCode(String authCode, String userId, String displayName)
                {
                    LogUtil.d("uid = " + userId);
                    LogUtil.d("name = " + displayName);

                    // The provider token goes into the server-id slot and the provider user id
                    // into the game-token slot, the same slots initPlatform fills from the saved
                    // channel token and channel uid; the phone is cleared with the false flag.
                    currentAccount.setServerId(authCode);
                    currentAccount.setGameToken(userId);
                    currentAccount.setAccount(displayName);
                    currentAccount.setPhone("", false);

                    // The bind helper takes the token before the id and the auth helper the id
                    // before the token, matching each helper's parameter order; the request code
                    // is the action ordinal sent as text.
                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().sendChannelBindRequest("" + Action.Request.BIND_THIRD_GOOGLE.ordinal(), authCode, userId, "");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().sendChannelAuthRequest("" + Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), userId, authCode, "");
                    }
                }

                // Handled like onGetAuthCode, with the ID token in place of the auth code; which
                // of the two callbacks fires is decided inside GoogleSignInHelper.
                @Override
                public void onGetIdToken(String idToken, String userId, String displayName)
                {
                    LogUtil.d("uid = " + userId);
                    LogUtil.d("name = " + displayName);

                    currentAccount.setServerId(idToken);
                    currentAccount.setGameToken(userId);
                    currentAccount.setAccount(displayName);
                    currentAccount.setPhone("", false);

                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().sendChannelBindRequest("" + Action.Request.BIND_THIRD_GOOGLE.ordinal(), idToken, userId, "");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().sendChannelAuthRequest("" + Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), userId, idToken, "");
                    }
                }
            });
        }
        else if(accountType.equals("3"))
        {
            // Same pattern as the Google branch; onError carries no detail, so the fixed text
            // "error" is reported.
            FacebookHelper.getInstance().requestLogin(activity, new FacebookHelper.FacebookSignInCallback()
            {
                @Override
                public void onCancel()
                {
                    LogUtil.d("Cancel");

                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().handleChannelBindError(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().notifyLoginResult(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }

                @Override
                public void onError()
                {
                    LogUtil.e("Error");

                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().handleChannelBindError(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().notifyLoginFailure(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                }

                @Override
                public void onSuccess(String accessToken, String userId, String userName)
                {
                    LogUtil.d("uid = " + userId);
                    LogUtil.d("name = " + userName);

                    currentAccount.setServerId(accessToken);
                    currentAccount.setGameToken(userId);
                    currentAccount.setAccount(userName);
                    currentAccount.setPhone("", false);

                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().sendChannelBindRequest("" + Action.Request.BIND_THIRD_FACEBOOK.ordinal(), accessToken, userId, "");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().sendChannelAuthRequest("" + Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), userId, accessToken, "");
                    }
                }
            });
        }
        else if(accountType.equals("8"))
        {
            // Unlike the Google and Facebook branches, the bind-mode cancel and error paths here
            // report BIND_THIRD_LINE as the request action rather than the login action.
            LINEHelper.getInstance().requestLogin(activity, new LINEHelper.LINESignInCallback()
            {
                @Override
                public void onCancel()
                {
                    LogUtil.d("Cancel");

                    if(isChannelBind)
                    {
                        // A bind cancel goes to notifyChannelBindFailure, which reports state 1 to
                        // the handler, whereas Google and Facebook bind cancels report state 2
                        // through handleChannelBindError.
                        notifyChannelBindFailure(1, Action.Request.BIND_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                    else
                    {
                        notifyLoginResult(1, Action.Request.LOGIN_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }

                @Override
                public void onError(String message)
                {
                    // The helper's message is only logged; the handler and the screen receive the
                    // fixed text "error".
                    LogUtil.d(message);

                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().handleChannelBindError(1, Action.Request.BIND_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().notifyLoginFailure(1, Action.Request.LOGIN_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                }

                @Override
                public void onSuccess(String accessToken, String userId, String displayName)
                {
                    LogUtil.d("uid = " + userId);
                    LogUtil.d("displayName = " + displayName);

                    // Same slot use as the Google callbacks: token in the server id, user id in
                    // the game token, display name as the account.
                    currentAccount.setServerId(accessToken);
                    currentAccount.setGameToken(userId);
                    currentAccount.setAccount(displayName);
                    currentAccount.setPhone("", false);

                    if(isChannelBind)
                    {
                        SdkSessionManager.getInstance().sendChannelBindRequest("" + Action.Request.BIND_THIRD_LINE.ordinal(), accessToken, userId, "");
                    }
                    else
                    {
                        SdkSessionManager.getInstance().sendChannelAuthRequest("" + Action.Request.LOGIN_THIRD_LINE.ordinal(), userId, accessToken, "");
                    }
                }
            });
        }
    }

    /**
     * Opens GamePurchaseActivity with a bundle of order and role data when a native user record
     * exists; otherwise it only shows a tip if an activity was given. The role values are read
     * from storedAccount, so that must be non-null whenever the native layer reports a user
     * record.
     */
    public void startPurchase(Activity activity, String amount, String productId, String productName, String cpOrderInfo, String purchaseType, int flag)
    {
        if(GameNative.isHaveUserRecord())
        {
            // && binds tighter than ||, so the empty cpOrderInfo check applies only to CP games.
            // Only the exact zero spellings listed are rejected, so "0.00" is refused while
            // "0.000" passes.
            if(GameSupport.getInstance().isNonePay()
                    || FormatUtil.isEmpty(amount)
                    || amount.equals("0")
                    || amount.equals("0.0")
                    || amount.equals("0.00")
                    || FormatUtil.isEmpty(productId)
                    || FormatUtil.isEmpty(productName)
                    || GameSupport.getInstance().isCPGame() && FormatUtil.isEmpty(cpOrderInfo)
                    )
            {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();

                return;
            }
            
            // Extra payment parameter read from the app's manifest meta-data, with an empty string
            // when absent.
            String otherParam = AppUtil.getAppMeta(activity).getString("VELVORIX_PAY_OTHER_PARAM", "");
            
            Bundle args = new Bundle();
            args.putString("amount", amount);
            args.putString("productId", productId);
            args.putString("productName", productName);
            args.putString("cpOrderInfo", cpOrderInfo);
            args.putString("payUnit", GameSettings.payCurrency);
            args.putBoolean("isSandboxMode", sandboxPayment);
            args.putString("otherParam", otherParam);
            args.putInt("flag", flag);
            // Role data comes back from the UserInfo slots that applyRoleInfo fills: the ticket
            // holds the server id, the session key the role id, age the role level and level the
            // VIP level.
            args.putString("serverId", getInstance().getStoredAccount().getTicket());
            args.putString("roleId", getInstance().getStoredAccount().getSessionKey());
            args.putInt("roleLevel", getInstance().getStoredAccount().getAge());
            args.putInt("vipLevel", getInstance().getStoredAccount().getLevel());
            // An empty purchase type defaults to "inapp".
            args.putString("purchaseType", FormatUtil.isEmpty(purchaseType) ? "inapp" : purchaseType);

            Intent intent = new Intent(activity, GamePurchaseActivity.class);
            intent.putExtras(args);
            activity.startActivity(intent);
        }
        else
        {
            if(null != activity)
            {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_78), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends only the code and captcha; the account is not passed here.
     */
    private void sendMobileRebindRequest(String authCode, String captcha)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMobileRebind(authCode, captcha);
    }

    /**
     * Same shape as sendMobileBindRequest for mail addresses.
     */
    private void sendMailBindRequest(String account, String password, String authCode, String captcha)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMailBind(account, password, authCode, captcha);
    }

    /**
     * Reports login code 2 with the same action-to-type mapping as notifyLoginResult.
     * handleRequestResult reaches it for transport failures during a pending login and for login
     * responses other than SUCCESS and LOGIN_FAIL; the sign-in helper error callbacks also call
     * it.
     */
    private void notifyLoginFailure(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        String accountType = null;
        if(requestAction == Action.Request.LOGIN_QUICK.ordinal())
        {
            accountType = "0";
        }
        else if(requestAction == Action.Request.LOGIN.ordinal())
        {
            accountType = "1";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal())
        {
            accountType = "2";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal())
        {
            accountType = "3";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal())
        {
            accountType = "4";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal())
        {
            accountType = "5";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_CR.ordinal())
        {
            accountType = "6";
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal())
        {
            accountType = "8";
        }

        // Cleared before the handler runs, as in notifyLoginResult.
        loginPending = false;
        if(GameSupport.getInstance().isHaveSDKActionHandler())
        {
            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(2, null, null, accountType, null, message);
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    private void sendMailRebindRequest(String authCode, String captcha)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMailRebind(authCode, captcha);
    }

    /**
     * Sets the ad source with GameNative.setFrom before the request, as the guest and account
     * login helpers do; the channel bind helper does not.
     */
    private void sendChannelAuthRequest(String requestCode, String openId, String accessToken, String accountName)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestChannelAuth(requestCode, openId, accessToken, accountName);
    }

    /**
     * Public entry for captcha checking; no callback slot is kept for its result.
     */
    public void validateCaptcha(String captcha)
    {
        sendCaptchaValidate(captcha);
    }

    // Sends a keep-alive request every 1800 seconds while running.
    private void startKeepAliveTimer(boolean isRun)
    {
        // Only the first call with true starts a looping thread. A call with false while stopped
        // leaves the flag false, and the thread it starts exits at once.
        if(!keepAliveRunning)
        {
            keepAliveRunning = isRun;

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The countdown is checked before sleeping, so with the initial 1800 the first
                    // keep-alive goes out after 1800 passes of about one second each.
                    while(keepAliveRunning)
                    {
                        try
                        {
                            if(0 == keepAliveCountdown)
                            {
                                getInstance().sendKeepAlive();

                                // Restarted after each send, so later requests follow at the same
                                // spacing while the flag stays true.
                                keepAliveCountdown = 1800;
                            }
                            Thread.sleep(1000);

                            keepAliveCountdown--;
                        }
                        catch(InterruptedException e)
                        {
                            // An interrupted sleep skips that pass's decrement because the
                            // decrement sits in the same try block; the loop continues while the
                            // flag is true.
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Handles LOGIN_FAIL responses for every login action: it marks the session paused, flags the
     * matching provider helper for logout, clears loginPending and calls onHandleTokenFailure on
     * the handler instead of onHandleLogin.
     */
    private void notifyTokenFailure(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        // Goes through getInstance, which returns this same object.
        SdkSessionManager.getInstance().setActivityPaused(true);
        if(requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal())
        {
            GoogleSignInHelper.getInstance().setNeedLogout(true);
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal())
        {
            FacebookHelper.getInstance().setNeedLogout(true);
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal())
        {
            LINEHelper.getInstance().setNeedLogout(true);
        }

        // Cleared before the handler runs, so a fresh login started from onHandleTokenFailure
        // keeps its pending flag.
        loginPending = false;
        if(GameSupport.getInstance().isHaveSDKActionHandler())
        {
            GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Sets the ad source first, like the other login helpers; the REGISTER_MOBILE and
     * REGISTER_MAIL success branches also call this to log in straight after registering.
     */
    private void sendAccountLoginRequest(String account, String password)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestAccountLogin(account, password);
    }

    /**
     * Unlike the auth and login helpers, no ad source is set before a bind request.
     */
    private void sendChannelBindRequest(String requestCode, String accessToken, String openId, String accountName)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestChannelBind(requestCode, accessToken, openId, accountName);
    }

    /**
     * Runs after a mobile, mail or third-party bind succeeds. It merges values from the last saved
     * account into currentAccount, replaces the saved row only when that saved account was a
     * guest, then notifies the handler and the screen and re-queries the account.
     */
    private void handleChannelBindSuccess(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        String accountType = currentAccount.getType();
        String account = currentAccount.getAccount();
        
        // Reads the last-used row: the saved login type, account, uid and token columns overwrite
        // currentAccount's nickname, uid, open id and user name, so the bound account keeps the
        // identity values of the saved account.
        AccountDatabase db = new AccountDatabase(GameSupport.getInstance().getApplication());
        Cursor cursor = db.queryPlayerWithLast();
        if(null != cursor)
        {
            if(cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndex("account_type");
                String databaseAccountType = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("login_type");
                String databaseLoginType = cursor.getString(columnIndex);
                currentAccount.setNickname(databaseLoginType);
                columnIndex = cursor.getColumnIndex("egls_account");
                String databaseLoginAccount = cursor.getString(columnIndex);
                currentAccount.setUid(databaseLoginAccount);
                columnIndex = cursor.getColumnIndex("egls_uid");
                String databaseLoginOpenId = cursor.getString(columnIndex);
                currentAccount.setOpenId(databaseLoginOpenId);
                columnIndex = cursor.getColumnIndex("egls_token");
                String databaseLoginAccessToken = cursor.getString(columnIndex);
                currentAccount.setUserName(databaseLoginAccessToken);

                // For mobile and mail binds the typed address is held in the phone slot, so it is
                // also recorded as the bound mobile or email.
                if (requestAction == Action.Request.BIND_MOBILE.ordinal())
                {
                    currentAccount.setMobile(currentAccount.getPhone(), true);
                }
                else if (requestAction == Action.Request.BIND_MAIL.ordinal())
                {
                    currentAccount.setEmail(currentAccount.getPhone(), true);
                }

                // Only when the saved account is a guest ("0") does the code clear the last
                // marker, delete the old row by its account column, mark the uid just copied from
                // that row as last and insert currentAccount, which becomes storedAccount. For any
                // other saved type the database is left unchanged.
                if (databaseAccountType.equals("0"))
                {
                    db.clearLast();

                    db.deletePlayer("egls_account", databaseLoginAccount);
                    db.saveLast(currentAccount.getUid());
                    db.insert(currentAccount);

                    storedAccount = currentAccount;

                    LogUtil.d("Guest account has changed");
                }
                else
                {
                    LogUtil.d("Channel account has added");
                }
            }
        }
        // The cursor is closed whether or not a row was found, and the database is closed in both
        // cases.
        if(null != cursor)
        {
            cursor.close();
        }
        db.close();

        if(GameSupport.getInstance().isHaveSDKActionHandler())
        {
            // Handler code 0 carries the type and account captured at the start of the method.
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(0, accountType, account, message);
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
        
        // Re-queries the account so bound mobile and mail values are refreshed; with no login
        // pending, the result goes to accountQueryCallback if one is set.
        sendAccountQuery();
    }

    /**
     * Sends the account and code; the outcome reaches resetPasswordCallback through the
     * RESET_PASSWORD branch.
     */
    private void sendPasswordResetRequest(String account, String authCode)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestPasswordReset(account, authCode);
    }

    /**
     * The raw account and password are sent, while registerMobile keeps copies in currentAccount
     * for the follow-up login.
     */
    private void sendMobileRegisterRequest(String account, String password, String authCode)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMobileRegister(account, password, authCode);
    }

    /**
     * Reports bind state 1 to the handler; in this file only the LINE cancel path in bind mode
     * uses it.
     */
    private void notifyChannelBindFailure(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        if(GameSupport.getInstance().isHaveSDKActionHandler())
        {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(1, null, null, message);
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Reached only through changePassword after its stored-account checks pass.
     */
    private void sendPasswordModifyRequest(String oldPassword, String newPassword)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestPasswordModify(oldPassword, newPassword);
    }

    /**
     * Mail counterpart of sendMobileRegisterRequest.
     */
    private void sendMailRegisterRequest(String account, String password, String authCode)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMailRegister(account, password, authCode);
    }

    /**
     * Reports a failed bind to the handler with currentAccount's type, so currentAccount must be
     * set, which the bind entry points do before sending.
     */
    private void handleChannelBindError(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        // State 2 covers general failures and 3 covers answers saying the mail, mobile or channel
        // is already bound. For example, a BIND_THIRD_GOOGLE answer of BIND_CHANNEL_PRESENT
        // arrives with a replaced message and reports 3.
        int changeState = 2;
        if(responseAction == Action.Response.MAIL_BOUND.ordinal()
                || responseAction == Action.Response.MOBILE_BOUND.ordinal()
                || responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()
                )
        {
            changeState = 3;
        }

        if(GameSupport.getInstance().isHaveSDKActionHandler())
        {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(changeState, currentAccount.getType(), null, message);
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * The request code is the action ordinal as text and the type is "MOBILE" or "MAIL", as chosen
     * by the captcha entry points.
     */
    private void sendCaptchaSendRequest(String account, String accountType, String requestCode)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestCaptchaSend(account, accountType, requestCode);
    }

    /**
     * Picks the register-code callback matching the request action and answers it with 0; other
     * actions only reach the screen.
     */
    private void dispatchRegisterCodeSuccess(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        if(requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal())
        {
            if(null != mobileRegisterCodeCallback)
            {
                mobileRegisterCodeCallback.onAction(0, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal())
        {
            if(null != mailRegisterCodeCallback)
            {
                mailRegisterCodeCallback.onAction(0, message);
            }
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Called only from startGooglePay after its TradeInfo check passes.
     */
    private void sendGooglePayRequest(String productId, String amount, String cpOrderInfo)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.googlePay(productId, amount, cpOrderInfo);
    }

    /**
     * Failure counterpart of dispatchRegisterCodeSuccess, answering the same callback with 2.
     */
    private void dispatchRegisterCodeFailure(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        if(requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal())
        {
            if(null != mobileRegisterCodeCallback)
            {
                mobileRegisterCodeCallback.onAction(2, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal())
        {
            if(null != mailRegisterCodeCallback)
            {
                mailRegisterCodeCallback.onAction(2, message);
            }
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }

    }

    /**
     * Called only from startEcPay after its TradeInfo check passes.
     */
    private void sendEcPayRequest(String productId, String amount, String cpOrderInfo)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.ecPay(productId, amount, cpOrderInfo);
    }

    /**
     * Answers the bind auth-code callbacks set by verifyMobileForBind and verifyMailForBind with
     * 0.
     */
    private void dispatchAuthCodeSuccess( int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        if(requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal())
        {
            if(null != mobileAuthCodeCallback)
            {
                mobileAuthCodeCallback.onAction(0, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal())
        {
            if(null != mailAuthCodeCallback)
            {
                mailAuthCodeCallback.onAction(0, message);
            }
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Called only from startEbPay after its TradeInfo check passes.
     */
    private void sendEbPayRequest(String productId, String amount, String cpOrderInfo)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.ebPay(productId, amount, cpOrderInfo);
    }

    /**
     * Failure counterpart of dispatchAuthCodeSuccess, answering the same callback with 2.
     */
    private void dispatchAuthCodeFailure(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        if(requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal())
        {
            if(null != mobileAuthCodeCallback)
            {
                mobileAuthCodeCallback.onAction(2, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal())
        {
            if(null != mailAuthCodeCallback)
            {
                mailAuthCodeCallback.onAction(2, message);
            }
        }

        if(null != currentActivity)
        {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Called by verifyMobileForRegister after it stores mobileRegisterCodeCallback.
     */
    private void sendMobileVerifyForRegister(String account)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMobileVerifyForRegister(account);
    }

    /**
     * Central dispatcher for results delivered by SdkEventReceiver. States 0 and 2 are handled
     * first as request failures, whatever the response code; every other state goes to the
     * per-action branches, which choose between success, LOGIN_FAIL and other outcomes by
     * responseAction.
     */
    private void handleRequestResult(int state, int requestAction, int responseAction, String message)
    {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        if(state == 2 || state == 0)
        {
            // A failed profile request reports code 2 to the handler and may schedule a retry.
            if(requestAction == Action.Request.REQUEST_POLICY.ordinal())
            {
                // Cleared before any retry so the retried fetchSdkProfile is not blocked by its
                // own guard.
                profileRequested = false;
                if(GameSupport.getInstance().isHaveSDKActionHandler())
                {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(2, null);
                }
                // A host already known from an earlier success stops the retry. With none, each
                // failure schedules another attempt three seconds later, so attempts repeat until
                // one succeeds.
                if(!FormatUtil.isEmpty(GameSettings.passportUrl))
                {
                    return;
                }
                // Retry the profile request after 3 seconds.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(3000);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        getInstance().fetchSdkProfile();
                    }
                }).start();
            }
            else
            {
                // For any other request the response code becomes -1 and the message a generic
                // resource text, so screens see one failure shape whatever native reported.
                responseAction = -1;
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_5);
                
                // Only a pending login is reported to the handler as a login failure; other
                // requests reach only the screen.
                if(loginPending)
                {
                    notifyLoginFailure(state, requestAction, responseAction, message);
                    
                    loginPending = false;
                }
                
                if(null != currentActivity)
                {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
                }
            }
            // Stops here so a failed state never reaches the per-action branches below.
            return;
        }

        // Profile result: on success it sets up host, texts, area codes and portal, then tells the
        // handler; on failure it follows the same retry rule as the transport failure above.
        if(requestAction == Action.Request.REQUEST_POLICY.ordinal())
        {
            profileRequested = false;
            
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                // In sandbox mode the host is chosen by TW publishment and pushed back into
                // native; otherwise native's host is used as it is.
                if(sandboxMode)
                {
                    GameSettings.passportUrl = GameSupport.getInstance().isTWPublishment() ? "twsandbox.platform-host.example" : "sandbox.platform-host.example";
                    GameNative.setPassportUrl(GameSettings.passportUrl);
                }
                else
                {
                    GameSettings.passportUrl = GameNative.getPassportUrl();
                }
                // The host is also persisted to shared preferences on every successful profile
                // result.
                FileUtil.setSPString(GameSupport.getInstance().getApplication(), "egls_passport_host", GameSettings.passportUrl);

                GameSettings.clientVersionStatus = GameNative.getClientVersionStatus();

                GameSettings.agreementUri = GameNative.getAgreementURI();
                // The publisher flag becomes 1 only when the agreement URI contains the second
                // marker text and not the first; otherwise it is 0, and an empty URI keeps the
                // previous value.
                if(!TextUtils.isEmpty(GameSettings.agreementUri))
                {
                    if(GameSettings.agreementUri.contains("egls") || !GameSettings.agreementUri.contains("elive"))
                    {
                        GameSettings.gamePublisher = 0;
                    }
                    else
                    {
                        GameSettings.gamePublisher = 1;
                    }
                }
                // Agreement and policy are fetched from the new host; each fetch broadcasts when
                // loaded, and the receiver then refreshes GameCheckRulesActivity if it is current.
                fetchAgreement();
                
                GameSettings.policyUri = GameNative.getPolicyURI();
                fetchPolicy();

                // Replaces any preset list from initPlatform. A null native array gives an empty
                // list; each entry is parsed as JSON with name and code, and a malformed entry is
                // logged and leaves its slot null, so three entries with one bad one give a
                // length-3 array with one null.
                int numAreaCodes = (null != GameNative.getAreaCodeInfos()) ? GameNative.getAreaCodeInfos().length : 0;
                GameSettings.areaCodeInfos = new AreaCodeInfo[numAreaCodes];
                for(int i = 0; i < GameSettings.areaCodeInfos.length; i++)
                {
                    try
                    {
                        JSONObject json = new JSONObject(GameNative.getAreaCodeInfos()[i]);
                        GameSettings.areaCodeInfos[i] = new AreaCodeInfo(json.optString("name"), json.optString("code"));

                        LogUtil.d("areaCodeInfos(" + i + ").name = " + GameSettings.areaCodeInfos[i].getName());
                        LogUtil.d("areaCodeInfos(" + i + ").code = " + GameSettings.areaCodeInfos[i].getCode());
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // Sent with an empty fromClient value after every successful profile result.
                sendSdkActivityRequest("");

                // The portal URL is needed later, when the QUERY_ACCOUNT success builds the web
                // address.
                if(GamePlatform.isWebMode)
                {
                    GameSettings.portalURL = GameNative.getPortalURL();
                }
                
                if(GameSupport.getInstance().isHaveSDKActionHandler())
                {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(0, null);
                }

                // In init mode 0 the handler learns that init is done only after the profile
                // loads; in mode 1 initPlatform's worker thread reports it right after sending the
                // profile request.
                if(0 == GameSettings.sdkInitMode && GameSupport.getInstance().isHaveSDKActionHandler())
                {
                    GameSupport.getInstance().getSDKActionHandler().onHandleInit(0, "");
                }
            }
            else
            {
                // Same reporting and retry rule as the transport failure branch above.
                if(GameSupport.getInstance().isHaveSDKActionHandler())
                {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(2, null);
                }

                if(!FormatUtil.isEmpty(GameSettings.passportUrl))
                {
                    return;
                }
                // Retry the profile request after 3 seconds.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(3000);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        getInstance().fetchSdkProfile();
                    }
                }).start();
            }
        }
        else if(requestAction == Action.Request.QUERY_ACCOUNT.ordinal())
        {
            // Account query result: while a login is pending it completes or fails that login;
            // otherwise it answers queryAccountInfo's callback.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                // Second round of a login: native now holds the session, so its token, user id,
                // passport, mobile and mail are copied into currentAccount before it replaces the
                // saved row.
                if(loginPending)
                {
                    String eglsToken = GameNative.getUserToken();
                    currentAccount.setUserName(eglsToken);
                    
                    String eglsOpenId = GameNative.getUserId();
                    currentAccount.setOpenId(eglsOpenId);

                    String eglsUid = GameNative.getUserPassport();
                    currentAccount.setUid(eglsUid);

                    String mobile = GameNative.getUserMobile();
                    currentAccount.setMobile(mobile, true);

                    String mail = GameNative.getUserMail();
                    currentAccount.setEmail(mail, true);

                    AccountDatabase db = new AccountDatabase(GameSupport.getInstance().getApplication());
                    // Clears the last marker, removes any row whose account column equals the new
                    // uid and inserts currentAccount, so the account is stored once with the fresh
                    // values.
                    db.clearLast();

                    db.deletePlayer("egls_account", currentAccount.getUid());
                    db.insert(currentAccount);
                    
                    db.close();

                    storedAccount = currentAccount;

                    // The native user id is also registered as the AppsFlyer customer id.
                    AppsFlyerHelper.getInstance().setCustomerUserId(currentAccount.getOpenId());

                    if(GamePlatform.isWebMode)
                    {
                        // In web mode the portal page is loaded with the session token and user id
                        // as query parameters; webView must already exist, which initPlatform
                        // ensures in web mode.
                        String webUrl = GameSettings.portalURL + "?eglsticket=" + currentAccount.getUserName() + "&eglsaccount=" + currentAccount.getOpenId() + "&userToken=123456";
                        getInstance().loadWebUrl(webUrl);
                    }

                    if(GameSupport.getInstance().isHaveSDKActionHandler())
                    {
                        // Success code 0 carries token, open id, account type and display account.
                        GameSupport.getInstance().getSDKActionHandler().onHandleLogin(0, currentAccount.getUserName(), currentAccount.getOpenId(), currentAccount.getType(), currentAccount.getAccount(), message);
                    }

                    loginPending = false;
                }
                else if(null != accountQueryCallback)
                {
                    // Outside a login the query builds JSON with uid, token, bound mobile and
                    // bound email, using empty strings for missing mobile or mail.
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("eglsUid", GameNative.getUserId());
                        json.put("eglsToken", GameNative.getUserToken());
                        json.put("bindMobile", FormatUtil.isEmpty(GameNative.getUserMobile()) ? "" : GameNative.getUserMobile());
                        json.put("bindEmail", FormatUtil.isEmpty(GameNative.getUserMail()) ? "" : GameNative.getUserMail());
                        accountQueryCallback.onAction(0, json.toString());
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();

                        // A JSON failure answers with code 2 and an empty object.
                        accountQueryCallback.onAction(2, "{}");
                    }
                    accountQueryCallback = null;
                }
            }
            else
            {
                // A failed query during a login reports code 2 with currentAccount's type and ends
                // the login.
                if(loginPending)
                {
                    if(GameSupport.getInstance().isHaveSDKActionHandler())
                    {
                        GameSupport.getInstance().getSDKActionHandler().onHandleLogin(2, null, null, currentAccount.getType(), null, message);
                    }
                    
                    loginPending = false;
                }
                else if(null != accountQueryCallback)
                {
                    accountQueryCallback.onAction(2, "{}");
                    accountQueryCallback = null;
                }
            }
            
            // Every QUERY_ACCOUNT outcome is also forwarded to the current screen.
            if(null != currentActivity)
            {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_QUICK.ordinal())
        {
            // Every login action follows the same three-way split: success starts the account
            // query round, LOGIN_FAIL goes to notifyTokenFailure with a message built from two
            // resource texts around the provider's label, and anything else is a plain login
            // failure.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                // The message is the prefix text, the provider label and the suffix text joined in
                // that order; the other login branches differ only in the label.
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_guest) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_egls) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_google) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_facebook) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                GameNative.getChannelAccessToken();
                GameNative.getChannelOpenId();
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_wechat) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_qq) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_CR.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_cr) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_line) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                
                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.LOGIN_THIRD_GAMEPLUS.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleLoginSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_gameplus) + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);

                notifyTokenFailure(state, requestAction, responseAction, message);
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                dispatchRegisterCodeSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                dispatchRegisterCodeFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                dispatchRegisterCodeSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                dispatchRegisterCodeFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                dispatchAuthCodeSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                dispatchAuthCodeFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                dispatchAuthCodeSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                dispatchAuthCodeFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.REGISTER_MOBILE.ordinal())
        {
            // Registration success chains into an account login with the decoded phone and
            // password; registerMobile already set loginPending, so that login completes through
            // the usual query round.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                currentAccount.setMobile(currentAccount.getPhone(), true);
                currentAccount.setType("1");

                sendAccountLoginRequest(DESUtil.deCode(currentAccount.getPhone()), DESUtil.deCode(currentAccount.getPassword()));
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.REGISTER_MAIL.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                // For mail registration the mail address is held in the phone slot, so the same
                // slot feeds both the email record and the login.
                currentAccount.setEmail(currentAccount.getPhone(), true);
                currentAccount.setType("1");

                sendAccountLoginRequest(DESUtil.deCode(currentAccount.getPhone()), DESUtil.deCode(currentAccount.getPassword()));
            }
            else
            {
                notifyLoginFailure(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_MOBILE.ordinal())
        {
            // Mobile and mail binds go straight to the shared bind success and error handlers.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_MAIL.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_THIRD_WE_CHAT.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                GameNative.getChannelAccessToken();
                GameNative.getChannelOpenId();
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal())
            {
                // An already-bound answer gets a channel-specific resource text before reaching
                // the shared error handler, which reports state 3.
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_60);
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_THIRD_QQ.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                // Third-party bind successes clear the paused flag first, as a login success does.
                setActivityPaused(false);
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_66);
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_THIRD_GOOGLE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                setActivityPaused(false);
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_31);
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_THIRD_FACEBOOK.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                setActivityPaused(false);
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_32);
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_THIRD_CR.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                setActivityPaused(false);
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.LOGIN_FAIL.ordinal())
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else if(responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal())
            {
                message = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_77);
                handleChannelBindError(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.BIND_THIRD_LINE.ordinal())
        {
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                setActivityPaused(false);
                handleChannelBindSuccess(state, requestAction, responseAction, message);
            }
            else
            {
                handleChannelBindError(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.CHANGE_PASSWORD.ordinal())
        {
            // The change-password callback is answered with 0 or 2 and stays registered
            // afterwards.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                if(null != changePasswordCallback)
                {
                    changePasswordCallback.onAction(0, message);
                }
            }
            else
            {
                if(null != changePasswordCallback)
                {
                    changePasswordCallback.onAction(2, message);
                }
            }
            if(null != currentActivity)
            {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal())
        {
            // Answers the callback stored by sendPasswordResetCaptcha, then forwards to the
            // screen.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                if(null != passwordResetCaptchaCallback)
                {
                    passwordResetCaptchaCallback.onAction(0, message);
                }
            }
            else
            {
                if(null != passwordResetCaptchaCallback)
                {
                    passwordResetCaptchaCallback.onAction(2, message);
                }
            }
            if(null != currentActivity)
            {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.RESET_PASSWORD.ordinal())
        {
            // Answers the callback stored by resetPassword with 0 or 2, then forwards to the
            // screen.
            if(responseAction == Action.Response.SUCCESS.ordinal())
            {
                if(null != resetPasswordCallback)
                {
                    resetPasswordCallback.onAction(0, message);
                }
            }
            else
            {
                if(null != resetPasswordCallback)
                {
                    resetPasswordCallback.onAction(2, message);
                }
            }
            if(null != currentActivity)
            {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
        }
        else if(requestAction == Action.Request.SDK_ACTIVITY.ordinal())
        {
            // SDK activity results are not forwarded.
        }
        else if(requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal())
        {
            // Real-name results reach only the current screen; success also re-queries the
            // account, and nothing happens when no screen is current.
            if(null != currentActivity)
            {
                if(responseAction == Action.Response.SUCCESS.ordinal())
                {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);

                    sendAccountQuery();
                }
                else
                {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
                }
            }
        }
        else
        {
            // Any other action is only forwarded to the current screen.
            if(null != currentActivity)
            {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
        }

    }

    /**
     * Called by verifyMobileForBind once a stored account exists.
     */
    private void sendMobileVerifyForBind(String account)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMobileVerifyForBind(account);
    }

    /**
     * Called by verifyMailForRegister after it stores mailRegisterCodeCallback.
     */
    private void sendMailVerifyForRegister(String account)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMailVerifyForRegister(account);
    }

    /**
     * Called by verifyMailForBind once a stored account exists.
     */
    private void sendMailVerifyForBind(String account)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestMailVerifyForBind(account);
    }

    /**
     * Sets the ad source before the guest request, as the other login helpers do.
     */
    private void sendGuestLogin(String deviceId)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestGuestLogin(deviceId);
    }

    /**
     * Public; the profile success path calls it with an empty fromClient.
     */
    public void sendSdkActivityRequest(String fromClient)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestSdkActivity(fromClient);
    }

    /**
     * Called only from validateCaptcha.
     */
    private void sendCaptchaValidate(String captcha)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestCaptchaValidate(captcha);
    }

    /**
     * False when no screen is current or the current one is not the sign-in screen.
     */
    private boolean isSignInActivity()
    {
        if(null != currentActivity)
        {
            if(currentActivity instanceof GameSignInActivity)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * instanceof is false for null, so no separate null check is needed.
     */
    private boolean isChannelBindActivity()
    {
        if(currentActivity instanceof GameChannelBindActivity)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Must run with the Application before initPlatform: it initializes GameSupport with the app
     * id and key, then the native layer and GamePayment with the same context.
     */
    public void initSdk(Application context, int appId, String appKey)
    {
        GameSupport.getInstance().initApplication(context, appId, appKey, 86868);

        GameNative.initApplication(context);
        GamePayment.getInstance().initApplication(context);
    }
    
    /**
     * Uses the given UserInfo itself as currentAccount, so its type code chooses the sign-in path
     * in startLogin.
     */
    public void loginWithAccountInfo(Activity activity, boolean pending, UserInfo account)
    {
        loginPending = pending;

        startLogin(activity, false,  account);
    }

    /**
     * Flags sign-in helpers for logout by account type: "4", "5" and "6" flag none, "2" flags
     * Google, "3" Facebook and "8" LINE only. Any other code, such as "0" or "1", flags Google,
     * Facebook and LINE together.
     */
    public void markNeedLogout(String accountType)
    {
        if(!accountType.equals("4") && !accountType.equals("5"))
        {
            if(accountType.equals("2"))
            {
                GoogleSignInHelper.getInstance().setNeedLogout(true);
            }
            else if(accountType.equals("3"))
            {
                FacebookHelper.getInstance().setNeedLogout(true);
            }
            else if(!accountType.equals("6"))
            {
                if(!accountType.equals("8"))
                {
                    GoogleSignInHelper.getInstance().setNeedLogout(true);
                    FacebookHelper.getInstance().setNeedLogout(true);
                }
                LINEHelper.getInstance().setNeedLogout(true);
            }
        }
    }

    /**
     * The callback is answered when a SEND_MOBILE_REGISTER_AUTH_CODE result arrives.
     */
    public void verifyMobileForRegister(String account, OnSimpleActionCallback callback)
    {
        mobileRegisterCodeCallback = callback;

        sendMobileVerifyForRegister(account);
    }

    /**
     * Sends the name and ID number to native without any check and keeps no callback.
     */
    public void requestIdentityVerify(String name, String personalID)
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestIdentityCardVerify(name, personalID);
    }

    /**
     * The callback is stored before the checks, so when the checks fail it stays registered
     * without being called.
     */
    public void changePassword(String oldPassword, String newPassword, OnSimpleActionCallback callback)
    {
        changePasswordCallback = callback;

        // Only a native user record plus a saved account of type "1" (account and password) may
        // change its password; otherwise nothing is sent.
        if(!GameNative.isHaveUserRecord() || null == getStoredAccount() || !getStoredAccount().getType().equals("1"))
        {
            return;
        }
        
        sendPasswordModifyRequest(oldPassword, newPassword);
    }

    /**
     * Stores phone and password with the true flag in a new type "1" account and marks a login
     * pending, so the REGISTER_MOBILE success branch can log in with the decoded values.
     */
    public void registerMobile(String account, String authCode, String password)
    {
        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("1");
        accountInfo.setPhone(account, true);
        accountInfo.setPassword(password, true);
        currentAccount = accountInfo;

        loginPending = true;

        sendMobileRegisterRequest(account, password, authCode);
    }

    public void setSandboxPayment(boolean isSandboxPayment)
    {
        sandboxPayment = isSandboxPayment;
    }

    /**
     * Chooses the mobile or mail rebind request; no callback is kept.
     */
    public void rebindAccount(boolean isMobile, String authCode, String captcha)
    {
        if(isMobile)
        {
            sendMobileRebindRequest(authCode, captcha);
        }
        else
        {
            sendMailRebindRequest(authCode, captcha);
        }
    }

    /**
     * Public account query used by the login success path, the bind success path, the real-name
     * success path and queryAccountInfo.
     */
    public void sendAccountQuery()
    {
        lastRequestTime = System.currentTimeMillis();
        
        GameNative.requestAccountQuery();
    }

    /**
     * Requests the SDK profile unless one is already in flight; its result is handled in the
     * REQUEST_POLICY branches of handleRequestResult.
     */
    public void fetchSdkProfile()
    {
        if(profileRequested)
        {
            return;
        }
        
        profileRequested = true;

        lastRequestTime = System.currentTimeMillis();

        if (sandboxMode)
        {
            GameNative.requestSdkProfile("0", GameSettings.domain);
        }
        else
        {
            // The server id is sent as text; for example, setPlatformServer(3) sends "3", while
            // the default -1 sends GameSettings.platformServer.
            GameNative.requestSdkProfile(platformServerOverride >= 0 ? platformServerOverride + "" : GameSettings.platformServer + "", GameSettings.domain);
        }
    }

    public void setPlatformServer(int platformServer)
    {
        this.platformServerOverride = platformServer;
    }

    /**
     * Requires a saved account; builds a type "4" account as currentAccount and hands it to
     * startLogin in bind mode.
     */
    public void bindWeChat(Activity activity)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("4");
            currentAccount = accountInfo;

            SdkSessionManager.getInstance().startLogin(activity, true, currentAccount);
        }
    }

    /**
     * Rejects a missing or unready trade with a tip and sends nothing when no activity is given.
     */
    public void startMyCardPay(Activity activity, TradeInfo tradeInfo)
    {
        if(null != activity)
        {
            // The second operand's null test always holds there, so the condition means the trade
            // is missing or not ready.
            if(null == tradeInfo || null != tradeInfo && !tradeInfo.isTradeInfoReady())
            {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();

                return;
            }
            else
            {
                // The category number is the fixed text "2" and the sandbox flag is sent as "true"
                // or "false".
                sendMyCardPayRequest(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo(), GameSettings.payCurrency, "2", "" + tradeInfo.isSandBox());
            }
        }
    }

    public UserInfo getStoredAccount()
    {
        return storedAccount;
    }

    /**
     * Builds a type "4" account and passes it to startLogin in login mode.
     */
    public void loginWithWeChat(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("4");

        startLogin(activity, false, accountInfo);
    }

    /**
     * Passes the value straight to ResUtil.
     */
    public void setFlavorBasePackage(String value)
    {
        ResUtil.setFlavorsBasePackage(value);
    }

    /**
     * Makes the activity current and moves it to the stack top. With stack [A, B, C], entering A
     * gives search 3 and index 0, so A is removed and pushed, giving [B, C, A]; a new D is simply
     * pushed. The depth count rises on every call, even when the activity is already on top.
     */
    public void enterActivity(GameBaseActivity activity)
    {
        if(null != activity)
        {
            currentActivity = activity;

            if(activityStack.contains(currentActivity))
            {
                if(!currentActivity.equals(activityStack.peek()))
                {
                    int position = activityStack.size() - activityStack.search(currentActivity);

                    activityStack.remove(position);
                    activityStack.push(currentActivity);
                }
            }
            else
            {
                activityStack.push(currentActivity);
            }
            LogUtil.d(activityStack.peek().getClass().getSimpleName());

            activityDepth++;
        }
    }

    public UserInfo getCurrentAccount()
    {
        return currentAccount;
    }

    /**
     * Returns the live stack, so callers' changes affect this manager's order.
     */
    public Stack<GameBaseActivity> getActivityStack()
    {
        return activityStack;
    }

    /**
     * The activity must be on the stack: Stack.search returns -1 for a missing entry, which yields
     * an index past the end. With [A, B, C], removing B gives search 2 and index 1.
     */
    public void removeActivity(GameBaseActivity activity)
    {
        if(null != activity)
        {
            int position = activityStack.size() - activityStack.search(activity);

            LogUtil.d(activityStack.elementAt(position).getClass().getSimpleName());

            activityStack.remove(position);
        }
    }

    /**
     * Same reordering as enterActivity without changing the depth count.
     */
    public void moveActivityToTop(GameBaseActivity activity)
    {
        if(null != activity)
        {
            currentActivity = activity;
            if(activityStack.contains(currentActivity))
            {
                if(!currentActivity.equals(activityStack.peek()))
                {
                    int position = activityStack.size() - activityStack.search(currentActivity);
                    activityStack.remove(position);

                    activityStack.push(currentActivity);
                }
            }
            else
            {
                activityStack.push(currentActivity);
            }
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * The computed index is used only for logging, so the activity must be on the stack;
     * overridePendingTransition(0, 0) turns off the animation of the pending transition.
     */
    public void disableActivityAnimation(GameBaseActivity activity)
    {
        if(null != activity)
        {
            int position = activityStack.size() - activityStack.search(activity);

            LogUtil.d(activityStack.elementAt(position).getClass().getSimpleName());

            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Only makes the activity current; for the sign-in or channel bind screen it also logs the top
     * of the stack.
     */
    public void onActivityResult(GameBaseActivity activity, int requestCode, int resultCode, Intent data)
    {
        currentActivity = activity;

        if(isSignInActivity() || isChannelBindActivity())
        {
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * Stores the callback and queries the account when a native user record exists; otherwise it
     * answers at once with code 2 and an empty object.
     */
    public void queryAccountInfo(OnSimpleActionCallback callback)
    {
        accountQueryCallback = callback;
        
        if(GameNative.isHaveUserRecord())
        {
            sendAccountQuery();
        }
        else
        {
            if(null != accountQueryCallback)
            {
                accountQueryCallback.onAction(2, "{}");
            }
        }
    }

    /**
     * Every isHaveSDKActionHandler check in this class reads the handler stored here.
     */
    public void setSdkActionHandler(SDKActionHandler handler)
    {
        GameSupport.getInstance().setSDKActionHandler(handler);
    }

    public void setActionCallback(OnSimpleActionCallback callback)
    {
        actionCallback = callback;
    }

    /**
     * Mail counterpart of registerMobile: the address goes into the phone slot and a login is
     * marked pending.
     */
    public void registerMail(String account, String authCode, String password)
    {
        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("1");
        accountInfo.setPhone(account, true);
        accountInfo.setPassword(password, true);
        currentAccount = accountInfo;

        loginPending = true;

        sendMailRegisterRequest(account, password, authCode);
    }

    /**
     * Also written by notifyTokenFailure and the login and bind success paths.
     */
    public void setActivityPaused(boolean isActivityPaused)
    {
        this.activityPaused = isActivityPaused;
    }

    /**
     * Public so the keep-alive thread can call it through getInstance.
     */
    public void sendKeepAlive()
    {
        lastRequestTime = System.currentTimeMillis();

        GameNative.requestKeepAlive();
    }

    /**
     * Requires a saved account; builds a type "5" account as currentAccount and hands it to
     * startLogin in bind mode.
     */
    public void bindQQ(Activity activity)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("5");
            currentAccount = accountInfo;

            SdkSessionManager.getInstance().startLogin(activity, true, currentAccount);
        }
    }

    /**
     * Registered from code in initPlatform for the result, loaded-text and connectivity actions; a
     * context-registered receiver without a handler runs onReceive on the main thread.
     */
    private class SdkEventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent result)
        {
            if(null != result && null != result.getAction())
            {
                if(result.getAction().equals("com.egls.support.RECEIVER"))
                {
                    // Missing extras read as 0, so a result broadcast without a state is treated
                    // by handleRequestResult as a failed request.
                    int state = result.getIntExtra("state", 0);
                    int requestAction = result.getIntExtra("requestCode", 0);
                    int responseAction = result.getIntExtra("responseCode", 0);
                    String message = result.getStringExtra("message");
                    getInstance().handleRequestResult(state, requestAction, responseAction, message);
                }
                else if(result.getAction().equals("com.egls.support.RECEIVER_LOADED_AGREEMENT"))
                {
                    // Sent by fetchAgreement after the text is stored; only the rules screen
                    // refreshes.
                    if(currentActivity instanceof GameCheckRulesActivity)
                    {
                        ((GameCheckRulesActivity)currentActivity).refreshAgreement();
                    }
                }
                else if(result.getAction().equals("com.egls.support.RECEIVER_LOADED_POLICY"))
                {
                    // Sent by fetchPolicy after the text is stored; only the rules screen
                    // refreshes.
                    if(currentActivity instanceof GameCheckRulesActivity)
                    {
                        if(currentActivity instanceof GameCheckRulesActivity)
                        {
                            ((GameCheckRulesActivity)currentActivity).refreshOperationPolicy();
                        }
                    }
                }
                else if(result.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
                {
                    ConnectivityManager cm = (ConnectivityManager) GameSupport.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if(null != info && info.getType() != ConnectivityManager.TYPE_WIFI)
                    {
                        info.getType();
                    }
                }
            }
        }
    }

    /**
     * Same validation as startMyCardPay; only the product id, amount and order info are sent.
     */
    public void startGooglePay(Activity activity, TradeInfo tradeInfo)
    {
        if(null != activity)
        {
            if(null == tradeInfo || null != tradeInfo && !tradeInfo.isTradeInfoReady())
            {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();

                return;
            }
            else
            {
                sendGooglePayRequest(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
            }
        }
    }

    /**
     * Same validation and field set as startGooglePay.
     */
    public void startEcPay(Activity activity, TradeInfo tradeInfo)
    {
        if(null != activity)
        {
            if(null == tradeInfo || null != tradeInfo && !tradeInfo.isTradeInfoReady())
            {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();

                return;
            }
            else
            {
                sendEcPayRequest(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
            }
        }
    }

    /**
     * Same validation and field set as startGooglePay.
     */
    public void startEbPay(Activity activity, TradeInfo tradeInfo)
    {
        if(null != activity)
        {
            if(null == tradeInfo || null != tradeInfo && !tradeInfo.isTradeInfoReady())
            {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();

                return;
            }
            else
            {
                sendEbPayRequest(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
            }
        }
    }

    /**
     * Stores the callback first; without a saved account nothing is sent and the callback is never
     * answered.
     */
    public void verifyMobileForBind(String account, OnSimpleActionCallback callback)
    {
        mobileAuthCodeCallback = callback;

        if(null == getStoredAccount())
        {
            return;
        }
        
        sendMobileVerifyForBind(account);
    }

    /**
     * Mail counterpart of verifyMobileForBind with the same early return.
     */
    public void verifyMailForBind(String account, OnSimpleActionCallback callback)
    {
        mailAuthCodeCallback = callback;

        if(null == getStoredAccount())
        {
            return;
        }
        
        sendMailVerifyForBind(account);
    }

    /**
     * Puts the uid in the game-token slot and marks the account as type "9" before calling
     * startLogin.
     */
    public void loginWithUid(Activity activity, String uid, boolean pending)
    {
        loginPending = pending;
        
        UserInfo accountInfo = new UserInfo();
        accountInfo.setGameToken(uid);
        accountInfo.setType("9");

        startLogin(activity, false, accountInfo);
    }

    /**
     * Builds a type "0" account; startLogin then sends the device id as a guest login.
     */
    public void loginAsGuest(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("0");

        startLogin(activity, false, accountInfo);
    }

    /**
     * FormatUtil.isPhoneNumber chooses the channel: a phone number sends the mobile-bind code with
     * type "MOBILE", anything else the mail-bind code with type "MAIL".
     */
    public void sendBindCaptcha(String account)
    {
        String requestCode;
        String typeCode;
        if(FormatUtil.isPhoneNumber(account))
        {
            requestCode = "" + Action.Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal();
            typeCode = "MOBILE";
        }
        else
        {
            requestCode = "" + Action.Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal();
            typeCode = "MAIL";
        }

        sendCaptchaSendRequest(account, typeCode, requestCode);
    }

    /**
     * Builds a type "3" account so startLogin goes through FacebookHelper.
     */
    public void loginWithFacebook(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("3");

        startLogin(activity, false, accountInfo);
    }

    /**
     * Phone and password are stored with the true flag, and startLogin decodes them before
     * sending.
     */
    public void loginWithAccount(Activity activity, String account, String password, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("1");
        accountInfo.setPhone(account, true);
        accountInfo.setPassword(password, true);

        startLogin(activity, false, accountInfo);
    }

    /**
     * Copies the game's role data into storedAccount's reused slots and pushes server, role id,
     * level and VIP level into native: serverId goes to the ticket, roleId to the session key,
     * roleLevel to age and vipLevel to level. With no saved account nothing is stored.
     */
    public void applyRoleInfo(Bundle args)
    {
        if(null != storedAccount)
        {
            storedAccount.setTicket(args.getString("serverId", "0"));
            GameNative.setUserSubgame(storedAccount.getTicket());
            storedAccount.setRegion(args.getString("serverName", ""));
            storedAccount.setSessionKey(args.getString("roleId", "0"));
            GameNative.setUserRoleId(storedAccount.getSessionKey());
            storedAccount.setChannel(args.getString("roleName", ""));
            storedAccount.setAge(args.getInt("roleLevel", 0));
            GameNative.setUserLevel(storedAccount.getAge() + "");
            storedAccount.setGender(args.getInt("roleBalance", 0));
            storedAccount.setLevel(args.getInt("vipLevel", 0));
            GameNative.setUserVipLevel(storedAccount.getLevel() + "");
        }
    }

    /**
     * Flags the Google helper for logout before the bind sign-in starts; requires a saved account.
     */
    public void bindGoogle(Activity activity)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("2");
            currentAccount = accountInfo;

            GoogleSignInHelper.getInstance().setNeedLogout(true);
            SdkSessionManager.getInstance().startLogin(activity, true, currentAccount);
        }
    }

    /**
     * Flags the Facebook helper for logout before the bind sign-in starts; requires a saved
     * account.
     */
    public void bindFacebook(Activity activity)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("3");
            currentAccount = accountInfo;

            FacebookHelper.getInstance().setNeedLogout(true);
            SdkSessionManager.getInstance().startLogin(activity, true, currentAccount);
        }
    }

    /**
     * The display account is the decoded phone, while the request carries the raw account and
     * password with an empty captcha; requires a saved account.
     */
    public void bindMobileWithAccount(String account, String authCode, String password)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("1");
            accountInfo.setPhone(account, true);
            accountInfo.setPassword(password, true);
            accountInfo.setAccount(DESUtil.deCode(accountInfo.getPhone()));
            currentAccount = accountInfo;

            sendMobileBindRequest(account, password, authCode, "");
        }
    }

    /**
     * Mail counterpart of bindMobileWithAccount with the same early return.
     */
    public void bindMailWithAccount(String account, String authCode, String password)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("1");
            accountInfo.setPhone(account, true);
            accountInfo.setPassword(password, true);
            accountInfo.setAccount(DESUtil.deCode(accountInfo.getPhone()));
            currentAccount = accountInfo;

            sendMailBindRequest(account, password, authCode, "");
        }
    }

    /**
     * Requires a saved account; builds a type "6" account as currentAccount and hands it to
     * startLogin in bind mode.
     */
    public void bindCR(Activity activity)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("6");
            currentAccount = accountInfo;

            SdkSessionManager.getInstance().startLogin(activity, true, currentAccount);
        }
    }

    /**
     * Flags the LINE helper for logout before the bind sign-in starts; requires a saved account.
     */
    public void bindLine(Activity activity)
    {
        if(null != getStoredAccount())
        {
            UserInfo accountInfo = new UserInfo();
            accountInfo.setType("8");
            currentAccount = accountInfo;

            LINEHelper.getInstance().setNeedLogout(true);
            SdkSessionManager.getInstance().startLogin(activity, true, currentAccount);
        }
    }

    /**
     * Same phone-or-mail choice as sendBindCaptcha, using the rebind request codes.
     */
    public void sendRebindCaptcha(String account)
    {
        String requestCode;
        String typeCode;
        if(FormatUtil.isPhoneNumber(account))
        {
            requestCode = "" + Action.Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal();
            typeCode = "MOBILE";
        }
        else
        {
            requestCode = "" + Action.Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal();
            typeCode = "MAIL";
        }

        sendCaptchaSendRequest(account, typeCode, requestCode);
    }

    /**
     * Sends an empty account, so only the password, code and captcha identify the bind.
     */
    public void bindAccount(boolean isMobile, String password, String authCode, String captcha)
    {
        if(isMobile)
        {
            sendMobileBindRequest("", password, authCode, captcha);
        }
        else
        {
            sendMailBindRequest("", password, authCode, captcha);
        }
    }

    /**
     * Builds a type "2" account so startLogin goes through GoogleSignInHelper.
     */
    public void loginWithGoogle(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("2");

        startLogin(activity, false, accountInfo);
    }

    /**
     * Both branches use the same password-reset request code; only the type text, "MOBILE" or
     * "MAIL", differs.
     */
    public void sendPasswordResetCaptcha(String account, OnSimpleActionCallback callback)
    {
        passwordResetCaptchaCallback = callback;

        String requestCode;
        String typeCode;
        if(FormatUtil.isPhoneNumber(account))
        {
            requestCode = "" + Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal();
            typeCode = "MOBILE";
        }
        else
        {
            requestCode = "" + Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal();
            typeCode = "MAIL";
        }

        sendCaptchaSendRequest(account, typeCode, requestCode);
    }

    /**
     * The currency is read later by startPurchase and startMyCardPay.
     */
    public void setPayCurrency(String payCurrency)
    {
        GameSettings.payCurrency = payCurrency;
    }

    /**
     * An index of -1 gives an empty string; any other index must point at a non-null entry of
     * GameSettings.areaCodeInfos.
     */
    public String getAreaCodeForUI()
    {
        String code = "";

        if(GameSettings.selectedAreaCodeIndex >= 0)
        {
            code = GameSettings.areaCodeInfos[GameSettings.selectedAreaCodeIndex].getCodeForUI();
        }

        return code;
    }

    public void setUnbindCallback(OnSimpleActionCallback callback)
    {
        unbindCallback = callback;
    }

    /**
     * Lowers the depth count but keeps the activity on the stack; the index is used only for
     * logging, so the activity must be on the stack.
     */
    public void leaveActivity(GameBaseActivity activity)
    {
        if(null != activity)
        {
            activityDepth--;

            int position = activityStack.size() - activityStack.search(activity);

            LogUtil.d(activityStack.elementAt(position).getClass().getSimpleName());
        }
    }

    /**
     * Stores the callback and sends the reset; the RESET_PASSWORD branch answers it.
     */
    public void resetPassword(String account, String authCode, OnSimpleActionCallback callback)
    {
        resetPasswordCallback = callback;

        sendPasswordResetRequest(account, authCode);
    }

    /**
     * Retrieved by other classes through getLoginCallback.
     */
    public void setLoginCallback(OnSimpleActionCallback callback)
    {
        loginCallback = callback;
    }

    /**
     * Builds a type "6" account and passes it to startLogin in login mode.
     */
    public void loginWithCR(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("6");

        startLogin(activity, false, accountInfo);
    }

    public void setBindCallback(OnSimpleActionCallback callback)
    {
        bindCallback = callback;
    }

    /**
     * The banner is shown on the next onResume2 only when isReady is true.
     */
    public void setBannerState(boolean isReady, String url)
    {
        this.bannerPending = isReady;
        this.bannerUrl = url;
    }

    /**
     * Loads the agreement over http from the passport host plus the agreement path, then stores
     * the text and broadcasts so an open rules screen can refresh.
     */
    public void fetchAgreement()
    {
        StringUtil.uriToString("http://" + GameSettings.passportUrl + GameSettings.agreementUri, new StringUtil.OnLoadStringCallback()
        {
            @Override
            public void onLoaded(String agreementText)
            {
                GameSettings.agreementText = agreementText;
                Intent intent = new Intent("com.egls.support.RECEIVER_LOADED_AGREEMENT");
                GameSupport.getInstance().getApplication().sendBroadcast(intent);
            }
        });
    }

    /**
     * Same as fetchAgreement for the policy text and its own broadcast action.
     */
    public void fetchPolicy()
    {
        StringUtil.uriToString("http://" + GameSettings.passportUrl + GameSettings.policyUri, new StringUtil.OnLoadStringCallback()
        {
            @Override
            public void onLoaded(String policyText)
            {
                GameSettings.policyText = policyText;
                Intent intent = new Intent("com.egls.support.RECEIVER_LOADED_POLICY");
                GameSupport.getInstance().getApplication().sendBroadcast(intent);
            }
        });
    }

    /**
     * Installs the init-progress listener, then calls GameSupport.onCreate and
     * GamePayment.onCreate. Action 0 configures sign-in options, native device data, the saved
     * account, the receiver and the profile request; action 2 exits the app.
     */
    public void initPlatform(Activity activity)
    {
        LogUtil.d(activity.getClass().getSimpleName());

        GameSupport.getInstance().setPlatformBaseInitProcessListener(new BaseInitProcessListener()
        {
            @Override
            public void onInitProcess(final Activity activity, int action)
            {
                LogUtil.d("action = " + action);

                if(action == 0)
                {
                    // Placeholder texts stay in place until fetchAgreement and fetchPolicy replace
                    // them.
                    GameSettings.agreementText = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_loading);
                    GameSettings.policyText = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_loading);

                    // CN publishment turns mobile sign-in on; elsewhere, if mobile sign-in is
                    // already enabled, one preset area code is selected until the profile supplies
                    // the real list.
                    if(GameSupport.getInstance().isCNPublishment())
                    {
                        SignInConfig.isEnableMobileSignIn = true;
                    }
                    else if(SignInConfig.isEnableMobileSignIn)
                    {
                        GameSettings.selectedAreaCodeIndex = 0;
                        GameSettings.areaCodeInfos = new AreaCodeInfo[]{new AreaCodeInfo("臺灣", "00886")};
                    }

                    // CN publishment enables WeChat and QQ and disables Google and Facebook; every
                    // other area does the opposite.
                    if(GameSupport.getInstance().isCNPublishment())
                    {
                        GamePlatform.isEnableWeChatSignIn = true;
                        GamePlatform.isEnableQQSignIn = true;

                        GamePlatform.isEnableGoogleSignIn = false;
                        GamePlatform.isEnableFacebookSignIn = false;
                    }
                    else
                    {
                        GamePlatform.isEnableWeChatSignIn = false;
                        GamePlatform.isEnableQQSignIn = false;

                        GamePlatform.isEnableGoogleSignIn = true;
                        GamePlatform.isEnableFacebookSignIn = true;
                    }

                    // Passes device and app data to native before any request is made; the IMEI
                    // and Android ID are sent as empty strings.
                    GameNative.setEnableLog(String.valueOf(LogUtil.enable));
                    GameNative.setPackage(GameSettings.packageName);
                    GameNative.setClientVersion(AppUtil.getVersionName());
                    GameNative.setSdkVersion(GameSettings.useSdkVersion);
                    GameNative.setMac(GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
                    GameNative.setUdid(AppUtil.getUniqueNumber());
                    GameNative.setDevice(AppUtil.getModelName());
                    GameNative.setBrand(GameSettings.deviceBrand);
                    GameNative.setChip(GameSettings.deviceCoreModel);
                    GameNative.setImei("");
                    GameNative.setAndroidId("");
                    GameNative.setSerialNo(GameSettings.deviceSerialNumber);
                    GameNative.setPlatformVersion(AppUtil.getPlatformVersion());
                    GameNative.setPlatformIsRoot(AppUtil.isRootSystem() + "");
                    
                    GameNative.setLocale(GameSettings.locale);
                    GameNative.setAppId(GameSettings.appId);
                    GameNative.setGoogleClientId(GameSettings.googleClientId);
                    GameNative.setFacebookApplicationId(GameSettings.facebookAppId);

                    // When a last-used row exists it becomes storedAccount: the channel token goes
                    // into the server id, the channel uid into the game token and the extra
                    // display column into the account, the same slots the sign-in callbacks use.
                    // Without a row, storedAccount keeps its current value.
                    AccountDatabase db = new AccountDatabase(GameSupport.getInstance().getApplication());
                    boolean hasRecord = db.hasLast();
                    if(hasRecord)
                    {
                        storedAccount = new UserInfo();
                        Cursor cursor = db.queryPlayerWithLast();
                        if(cursor.moveToFirst())
                        {
                            int columnIndex = cursor.getColumnIndex("account_type");
                            String accountType = cursor.getString(columnIndex);
                            storedAccount.setType(accountType);
                            columnIndex = cursor.getColumnIndex("login_type");
                            String loginType = cursor.getString(columnIndex);
                            storedAccount.setNickname(loginType);
                            columnIndex = cursor.getColumnIndex("user_account");
                            String userAccount = cursor.getString(columnIndex);
                            storedAccount.setPhone(userAccount, false);
                            columnIndex = cursor.getColumnIndex("egls_account");
                            String eglsAccount = cursor.getString(columnIndex);
                            storedAccount.setUid(eglsAccount);
                            columnIndex = cursor.getColumnIndex("user_password");
                            String userPassword = cursor.getString(columnIndex);
                            storedAccount.setPassword(userPassword, false);
                            columnIndex = cursor.getColumnIndex("egls_uid");
                            String eglsOpenId = cursor.getString(columnIndex);
                            storedAccount.setOpenId(eglsOpenId);
                            columnIndex = cursor.getColumnIndex("channel_uid");
                            String channelOpenId = cursor.getString(columnIndex);
                            storedAccount.setGameToken(channelOpenId);
                            columnIndex = cursor.getColumnIndex("egls_token");
                            String eglsAccessToken = cursor.getString(columnIndex);
                            storedAccount.setUserName(eglsAccessToken);
                            columnIndex = cursor.getColumnIndex("channel_token");
                            String channelAccessToken = cursor.getString(columnIndex);
                            storedAccount.setServerId(channelAccessToken);
                            columnIndex = cursor.getColumnIndex("extra_3");
                            String displayName = cursor.getString(columnIndex);
                            storedAccount.setAccount(displayName);
                            columnIndex = cursor.getColumnIndex("extra_4");
                            String extra = cursor.getString(columnIndex);
                            storedAccount.setExtra(extra);
                        }
                        if(null != cursor)
                        {
                            cursor.close();
                        }
                    }
                    db.close();

                    // KR publishment turns on the platform flag that opens the community page when
                    // the game is entered.
                    if(GameSupport.getInstance().isKRPublishment())
                    {
                        GamePlatform.isEnableOpenNaverCafeOnEnterGame = true;
                    }

                    // The receiver must be registered before the profile request below, otherwise
                    // its result broadcast would have no listener.
                    eventReceiver = new SdkEventReceiver();
                    IntentFilter receiverFilter = new IntentFilter();
                    receiverFilter.addAction("com.egls.support.RECEIVER");
                    receiverFilter.addAction("com.egls.support.RECEIVER_LOADED_AGREEMENT");
                    receiverFilter.addAction("com.egls.support.RECEIVER_LOADED_POLICY");
                    receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // From Android 13 (API 33) registerReceiver accepts an export flag, and apps
                    // targeting Android 14 must pass one; RECEIVER_NOT_EXPORTED limits delivery to
                    // broadcasts from this app.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        GameSupport.getInstance().getApplication().registerReceiver(eventReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
                    }
                    else
                    {
                        GameSupport.getInstance().getApplication().registerReceiver(eventReceiver, receiverFilter);
                    }

                    LogUtil.d("appId = " + GameSettings.appId);
                    LogUtil.d("publishmentArea = " + GameSettings.publishmentArea);
                    LogUtil.d("platformServer = " + GameSettings.platformServer);
                    LogUtil.d("payChannel = " + GameSettings.payChannel);
                    LogUtil.d("devicePhysicalWidth = " + GameSettings.devicePhysicalWidth);
                    LogUtil.d("devicePhysicalHeight = " + GameSettings.devicePhysicalHeight);

                    // Creates the web view that later calls to loadWebUrl rely on.
                    if(GamePlatform.isWebMode)
                    {
                        setWebContentView(activity);
                    }

                    // The advertising id is read on a worker thread, and an empty id is sent to
                    // native if the lookup throws.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                AdIdProvider.AdIdInfo adIdInfo = AdIdProvider.fetchAdvertisingInfo(activity);
                                if(null != adIdInfo)
                                {
                                    GameSettings.adid = adIdInfo.getAdvertisingId();
                                }
                                LogUtil.d("adid = " + GameSettings.adid);
                                GameNative.setAdid(GameSettings.adid);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();

                                GameNative.setAdid("");
                            }
                            finally
                            {
                                // Runs in finally, so the profile request goes out whether or not
                                // the ad id lookup succeeds.
                                getInstance().fetchSdkProfile();

                                // Init mode 1 reports init done immediately; mode 0 waits for the
                                // profile success in handleRequestResult.
                                if(1 == GameSettings.sdkInitMode && GameSupport.getInstance().isHaveSDKActionHandler())
                                {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleInit(0, "");
                                }
                            }
                        }
                    }).start();
                }
                else if(action == 2)
                {
                    // Action 2 finishes the activity and ends the process through exitApp.
                    exitApp(activity);
                }
            }
        });
        // The listener is installed before this call, so it is in place for any progress
        // GameSupport reports from onCreate.
        GameSupport.getInstance().onCreate(activity, true);

        GamePayment.getInstance().onCreate(activity);
    }

    /**
     * Pushes even when the activity is already on the stack and leaves the depth count unchanged,
     * then runs initData, initViews and changeUI(null) in that order.
     */
    public void pushActivity(GameBaseActivity activity)
    {
        if(null != activity)
        {
            currentActivity = activity;
            activityStack.push(currentActivity);
            LogUtil.d(activityStack.peek().getClass().getSimpleName());

            currentActivity.initData();
            currentActivity.initViews();
            currentActivity.changeUI(null);
        }
    }

    /**
     * Splits on dots and needs at least two integer parts, else it throws. Both parts are compared
     * separately: "4.8" gives true, "3.9" false because 9 > 8, and "5.0" false because 5 > 4.
     */
    public boolean isVersionInRange(String version)
    {
        boolean isInRange = false;

        String[] sourceString = version.split("[.]");
        int mainVersion = Integer.parseInt(sourceString[0]);
        int subVersion = Integer.parseInt(sourceString[1]);

        if(4 >= mainVersion && 8 >= subVersion)
        {
            isInRange = true;
        }

        LogUtil.d("result = " + isInRange);

        return isInRange;
    }

    /**
     * An index of -1, set by setAreaCodeIndex for CN publishment or disabled mobile sign-in, gives
     * an empty string.
     */
    public String getAreaCode()
    {
        String code = "";

        if(GameSettings.selectedAreaCodeIndex >= 0)
        {
            code = GameSettings.areaCodeInfos[GameSettings.selectedAreaCodeIndex].getCode();
        }

        return code;
    }

    /**
     * Builds a type "5" account and passes it to startLogin in login mode.
     */
    public void loginWithQQ(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("5");

        startLogin(activity, false, accountInfo);
    }

    /**
     * Resumes GameSupport and GamePayment, attaches the activity to the root unless a token
     * failure paused the session, and shows a pending banner at most once.
     */
    public void onResume2(Activity activity)
    {
        LogUtil.d(activity.getClass().getSimpleName());

        GameSupport.getInstance().onResume(activity);
        GamePayment.getInstance().onResume(activity);

        if(!isActivityPaused())
        {
            ActivityStack.getInstance().attachToRoot(activity);
        }

        if(bannerPending)
        {
            // The manifest flag defaults to true. The banner is skipped only when fast login is on
            // and this is the first run; fast login on with a later run still shows it.
            if(AppUtil.getAppMeta(GameSupport.getInstance().getApplication()).getBoolean("isEnableShowBanner", true))
            {
                if(!GamePlatform.isFastLogin() || !AppUtil.isFirstRun()){
                    BannerManager.getInstance().showBanner(activity, bannerUrl, GamePlatform.isEnableBannerSwitch);
                }
            }

            // Cleared even when the banner was skipped, so it is not retried on later resumes.
            bannerPending = false;
        }
    }

    /**
     * webView must already exist, which setWebContentView ensures in web mode.
     */
    public void loadWebUrl(String url)
    {
        // Empty URLs are skipped.
        if(!FormatUtil.isEmpty(url))
        {

            webView.loadUrl(url);
        }
    }

    public boolean isActivityPaused()
    {
        return activityPaused;
    }

    /**
     * In single-bind mode only a guest may open the bind screen. In multi-bind mode the screen
     * opens when at least one enabled sign-in channel for the publishment area is still unbound.
     * Otherwise the handler gets code 2 with "CHANNEL_BIND_UNAVAILABLE". With neither mode set,
     * nothing happens.
     */
    public void startChannelBind(Activity activity)
    {
        if(SignInConfig.isSingleBind())
        {
            // Requires a saved account; guest status is read from it.
            if(getInstance().getStoredAccount().isGuest())
            {
                Intent intent = new Intent(activity, GameChannelBindActivity.class);
                activity.startActivity(intent);
            }
            else
            {
                if(GameSupport.getInstance().isHaveSDKActionHandler())
                {
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, "", "", "CHANNEL_BIND_UNAVAILABLE");
                }
            }
        }
        else if(SignInConfig.isMultiBind())
        {
            // Inside this branch isMultiBind() is true, so each test reduces to enabled and not
            // yet bound. For example, outside CN and KR, with Google enabled and unbound and
            // Facebook enabled but bound, count ends at 1 and the screen opens.
            int count = 0;
            if(GameSupport.getInstance().isCNPublishment())
            {
                if(SignInConfig.isEnableEglsSignIn
                        && (!SignInConfig.isMultiBind() || !(GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()))
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableWeChatSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindWechat())
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableQQSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindQQ())
                        )
                {
                    count++;
                }
            }
            else if(GameSupport.getInstance().isKRPublishment())
            {
                if(SignInConfig.isEnableGoogleSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindGoogle())
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableFacebookSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindFacebook())
                        )
                {
                    count++;
                }
            }
            else
            {
                if(SignInConfig.isEnableEglsSignIn
                        && (!SignInConfig.isMultiBind() || !(GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()))
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableGoogleSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindGoogle())
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableFacebookSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindFacebook())
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableCRSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindCR())
                        )
                {
                    count++;
                }

                if(SignInConfig.isEnableLineSignIn
                        && (!SignInConfig.isMultiBind() || !GameNative.isMultiBindLINE())
                        )
                {
                    count++;
                }
            }

            if(count > 0)
            {
                Intent intent = new Intent(activity, GameChannelBindActivity.class);
                activity.startActivity(intent);
            }
            else
            {
                if(GameSupport.getInstance().isHaveSDKActionHandler())
                {
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, "", "", "CHANNEL_BIND_UNAVAILABLE");
                }
            }
        }
    }

    /**
     * Falls back to a guest login when there is no saved account; otherwise it signs in with the
     * saved object itself, which then becomes currentAccount.
     */
    public void loginWithStoredAccount(Activity activity, boolean pending)
    {
        loginPending = pending;

        if(null != getInstance().getStoredAccount())
        {
            startLogin(activity, false, getInstance().getStoredAccount());
        }
        else
        {
            loginAsGuest(activity, pending);
        }
    }

    /**
     * Builds a type "8" account so startLogin goes through LINEHelper.
     */
    public void loginWithLine(Activity activity, boolean pending)
    {
        loginPending = pending;

        UserInfo accountInfo = new UserInfo();
        accountInfo.setType("8");

        startLogin(activity, false, accountInfo);
    }

    /**
     * Replaces the activity's whole content with a new GameWebView and keeps it for loadWebUrl.
     */
    public void setWebContentView(Activity activity)
    {
        webView = new GameWebView(activity);
        activity.setContentView(webView);
    }

    public OnSimpleActionCallback getActionCallback()
    {
        return actionCallback;
    }

    public OnSimpleActionCallback getLoginCallback()
    {
        return loginCallback;
    }

    public OnSimpleActionCallback getBindCallback()
    {
        return bindCallback;
    }

    public OnSimpleActionCallback getUnbindCallback()
    {
        return unbindCallback;
    }

    public WebView getWebView()
    {
        return webView;
    }

    /**
     * Detaches from the root, pauses payment and support, then hides any banner.
     */
    public void onPause2(Activity activity)
    {
        LogUtil.d(activity.getClass().getSimpleName());

        ActivityStack.getInstance().detachFromRoot(activity);
        GamePayment.getInstance().onPause(activity);
        GameSupport.getInstance().onPause(activity);

        BannerManager.getInstance().hideBanner(activity);
    }

    /**
     * Only with area code "00886" is a 9-character number prefixed with "0", so "912345678"
     * becomes "0912345678"; other lengths, other codes and null come back unchanged.
     */
    public String formatPhoneNumber(String phoneNumber)
    {
        if (getAreaCode().equals("00886") && phoneNumber != null && phoneNumber.length() == 9)
        {
            phoneNumber = "0" + phoneNumber;
        }

        return phoneNumber;
    }

    /**
     * Drops every stored callback, so results of earlier requests reach none of them; the handler
     * held by GameSupport and currentActivity are not cleared here.
     */
    public void onDestroy2(Activity activity)
    {
        LogUtil.d(activity.getClass().getSimpleName());

        actionCallback = null;
        loginCallback = null;
        bindCallback = null;
        unbindCallback = null;
        
        mobileRegisterCodeCallback = null;
        mobileAuthCodeCallback = null;
        mailRegisterCodeCallback = null;
        mailAuthCodeCallback = null;
        accountQueryCallback = null;
        changePasswordCallback = null;
        passwordResetCaptchaCallback = null;
        resetPasswordCallback = null;

        GamePayment.getInstance().onDestroy(activity);
        GameSupport.getInstance().onDestroy(activity);
    }

    /**
     * Unregisters the receiver once, since it is nulled afterwards, and only then releases
     * GamePayment, the native layer and GameSupport.
     */
    public void release2(Activity activity)
    {
        LogUtil.d(activity.getClass().getSimpleName());

        if(null != eventReceiver)
        {
            GameSupport.getInstance().getApplication().unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        
        GamePayment.getInstance().release(activity);
        GameNative.release();
        GameSupport.getInstance().release(activity);
    }
    
    /**
     * System.exit(0) ends the process even when no activity is given.
     */
    public void exitApp(Activity activity)
    {
        if(null != activity)
        {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * CN publishment or disabled mobile sign-in force -1, which getAreaCode and getAreaCodeForUI
     * turn into an empty code; otherwise the index is stored unchecked.
     */
    public void setAreaCodeIndex(int index)
    {
        GameSettings.selectedAreaCodeIndex =  (GameSupport.getInstance().isCNPublishment() || !SignInConfig.isEnableMobileSignIn) ? -1 : index;
    }
}
