/*
 * Stand-in for the native library "velvorix" and the game's account/payment server behind it: a
 * Robolectric shadow of com.velvorix.nat.GameNative (registered for every run in
 * robolectric.properties). It replaces the static initializer (no System.loadLibrary) and keeps an
 * in-memory server: accounts (guest, mobile, mail, channel), passwords, the verify codes and
 * captchas it issues, binds, the logged-in user, orders and charge records, the SDK profile. Each
 * request is answered as the native library does, through GameNative.handleNativeMessage(1,
 * request ordinal, response ordinal, msg). Codes it sends can be read with lastMessage(target),
 * as a user reads an SMS or mail. The HTTP side is stubs/java/com/velvorix/stubs/GameServer.
 */
package com.velvorix.stubs;

import com.velvorix.nat.GameNative;
import com.velvorix.support.base.Action.Request;
import com.velvorix.support.base.Action.Response;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(GameNative.class)
public class ShadowGameNative {

    /** The HTTP server's host:port handed to the SDK as the passport URL; a test sets it. */
    public static String passportUrl = "";
    /** What the profile reports as the client version's status (RELEASE, BETA, REVIEW, GOVERNMENT). */
    public static String clientVersionStatus = "RELEASE";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] AREA_CODES = {"{\"name\":\"Taiwan\",\"code\":\"00886\"}", "{\"name\":\"Hong Kong\",\"code\":\"00852\"}"};

    private static class Account {
        String uid, passport, token = "", password = "", mobile = "", mail = "", identity = "", newSign = "1";
        final Map<String, String> channels = new HashMap<>();
        final List<String> charges = new ArrayList<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> inbox = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Map<String, String[]> activities = new HashMap<>();
    private static final Map<String, String[]> activityImages = new HashMap<>();
    private static Account user;
    private static String bindTarget = "", passedCaptcha = "", tradeResult = "", identityNumber = "";
    private static int nextId;

    public static synchronized void reset() {
        accounts.clear();
        inbox.clear();
        codes.clear();
        captchas.clear();
        activities.clear();
        activityImages.clear();
        user = null;
        bindTarget = passedCaptcha = tradeResult = identityNumber = "";
        passportUrl = "";
        clientVersionStatus = "RELEASE";
        nextId = 0;
    }

    /** The last code, captcha or password the server sent to this mobile number or mail. */
    public static synchronized String lastMessage(String target) {
        return inbox.get(target);
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static void reply(Request request, Response response) {
        GameNative.handleNativeMessage(1, request.ordinal(), response.ordinal(), response.name());
    }

    private static String issue(Map<String, String> issued, String target, int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(RANDOM.nextInt(10));
        }
        issued.put(target, code.toString());
        inbox.put(target, code.toString());
        return code.toString();
    }

    private static boolean isIssued(Map<String, String> issued, String target, String code) {
        return code != null && !code.isEmpty() && code.equals(issued.get(target));
    }

    private static Account newAccount(String key) {
        Account account = new Account();
        account.uid = String.valueOf(100001 + nextId++);
        account.passport = "vx" + account.uid;
        account.newSign = "0";
        accounts.put(key, account);
        return account;
    }

    private static Response logIn(Account account) {
        user = account;
        account.token = Long.toHexString(RANDOM.nextLong());
        return Response.SUCCESS;
    }

    @Implementation
    protected static void initialize() {
    }

    // The device, app and role values the client hands over: this server keeps none of them.
    @Implementation public static void setAdid(String adid) {}
    @Implementation public static void setAppId(String appid) {}
    @Implementation public static void setAndroidId(String androidId) {}
    @Implementation public static void setUdid(String udid) {}
    @Implementation public static void setImei(String imei) {}
    @Implementation public static void setMac(String mac) {}
    @Implementation public static void setSerialNo(String serialNo) {}
    @Implementation public static void setPackage(String pkg) {}
    @Implementation public static void setGame(String game) {}
    @Implementation public static void setChannel(String channel) {}
    @Implementation public static void setClientVersion(String clientVersion) {}
    @Implementation public static void setSdkVersion(String sdkVersion) {}
    @Implementation public static void setLocale(String locale) {}
    @Implementation public static void setFrom(String from) {}
    @Implementation public static void setPlatform(String platform) {}
    @Implementation public static void setPlatformVersion(String platformVersion) {}
    @Implementation public static void setEnableLog(String enableLog) {}
    @Implementation public static void setPlatformIsRoot(String isRoot) {}
    @Implementation public static void setBrand(String brand) {}
    @Implementation public static void setChip(String chip) {}
    @Implementation public static void setDevice(String device) {}
    @Implementation public static void setWifi(String wifi) {}
    @Implementation public static void setUserSubgame(String subgame) {}
    @Implementation public static void setUserRoleId(String roleId) {}
    @Implementation public static void setUserLevel(String level) {}
    @Implementation public static void setUserVipLevel(String vipLevel) {}
    @Implementation public static void setFacebookApplicationId(String fbAppId) {}
    @Implementation public static void setGoogleClientId(String googleClientId) {}

    @Implementation
    public static synchronized void setPassportUrl(String url) {
        passportUrl = url;
    }

    @Implementation
    public static synchronized void setUserIdentityNumber(String number) {
        identityNumber = number;
    }

    @Implementation
    public static synchronized void requestSdkProfile(String server, String domain) {
        reply(Request.REQUEST_POLICY, Response.SUCCESS);
    }

    @Implementation
    public static synchronized void requestSdkActivity(String location) {
        reply(Request.SDK_ACTIVITY, Response.SUCCESS);
    }

    @Implementation
    public static synchronized void requestKeepAlive() {
        // The server takes the keep-alive and sends nothing back.
    }

    @Implementation
    public static synchronized void requestGuestLogin(String deviceId) {
        Account account = accounts.get("guest:" + deviceId);
        if (account == null) {
            account = newAccount("guest:" + deviceId);
        } else {
            account.newSign = "1";
        }
        reply(Request.LOGIN_QUICK, logIn(account));
    }

    @Implementation
    public static synchronized void requestAccountLogin(String name, String password) {
        Account account = accounts.get(name);
        Response response = account == null ? Response.ACCOUNT_NONEXISTENT
                : account.password.isEmpty() || !account.password.equals(password) ? Response.AUTHENTICATION_FAIL : logIn(account);
        if (account != null) {
            account.newSign = "1";
        }
        reply(Request.LOGIN, response);
    }

    @Implementation
    public static synchronized void requestChannelAuth(String type, String channelUid, String channelToken, String unused) {
        Request request = Request.values()[Integer.parseInt(type)];
        String key = request.name().replace("LOGIN_THIRD_", "") + ":" + channelUid;
        Response response = Response.AUTHENTICATION_FAIL;
        if (!channelUid.isEmpty() && !channelToken.isEmpty()) {
            Account account = accounts.get(key);
            if (account == null) {
                account = newAccount(key);
                account.channels.put(request.name().replace("LOGIN_THIRD_", ""), channelUid);
            } else {
                account.newSign = "1";
            }
            response = logIn(account);
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestChannelBind(String type, String channelToken, String channelUid, String unused) {
        Request request = Request.values()[Integer.parseInt(type)];
        String channel = request.name().replace("BIND_THIRD_", "");
        Response response = user == null ? Response.TOKEN_FAIL
                : channelUid.isEmpty() || channelToken.isEmpty() ? Response.AUTHENTICATION_FAIL
                : accounts.containsKey(channel + ":" + channelUid) ? Response.BIND_CHANNEL_PRESENT
                : user.channels.containsKey(channel) ? Response.BIND_REPEAT : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            user.channels.put(channel, channelUid);
            accounts.put(channel + ":" + channelUid, user);
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestAccountQuery() {
        reply(Request.QUERY_ACCOUNT, user == null ? Response.TOKEN_FAIL : Response.SUCCESS);
    }

    private static void sendRegisterCode(Request request, String target) {
        Response response = accounts.containsKey(target) ? Response.ACCOUNT_REPEAT : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            issue(codes, target, 6);
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestMobileVerifyForRegister(String mobile) {
        sendRegisterCode(Request.SEND_MOBILE_REGISTER_AUTH_CODE, mobile);
    }

    @Implementation
    public static synchronized void requestMailVerifyForRegister(String mail) {
        sendRegisterCode(Request.SEND_MAIL_REGISTER_AUTH_CODE, mail);
    }

    private static void register(Request request, String name, String password, String code, boolean mobile) {
        Response response = accounts.containsKey(name) ? Response.ACCOUNT_REPEAT
                : !isIssued(codes, name, code) ? Response.AUTH_CODE_WRONG : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            codes.remove(name);
            Account account = newAccount(name);
            account.password = password;
            if (mobile) {
                account.mobile = name;
            } else {
                account.mail = name;
            }
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestMobileRegister(String mobile, String password, String code) {
        register(Request.REGISTER_MOBILE, mobile, password, code, true);
    }

    @Implementation
    public static synchronized void requestMailRegister(String mail, String password, String code) {
        register(Request.REGISTER_MAIL, mail, password, code, false);
    }

    private static void sendBindCode(Request request, String target) {
        Response response = user == null ? Response.TOKEN_FAIL
                : accounts.containsKey(target) ? Response.ACCOUNT_REPEAT : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            bindTarget = target;
            issue(codes, target, 6);
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestMobileVerifyForBind(String mobile) {
        sendBindCode(Request.SEND_MOBILE_AUTH_CODE, mobile);
    }

    @Implementation
    public static synchronized void requestMailVerifyForBind(String mail) {
        sendBindCode(Request.SEND_MAIL_AUTH_CODE, mail);
    }

    /**
     * Two shapes: (account, password, code, "") upgrades the user to that account; ("", "", code,
     * captcha) binds the target of the last bind code after a passed captcha. A rebind
     * (rebind = true) replaces what is bound.
     */
    private static void bind(Request request, String name, String password, String code, String captcha, boolean mobile, boolean rebind) {
        String target = name.isEmpty() ? bindTarget : name;
        Response response;
        if (user == null) {
            response = Response.TOKEN_FAIL;
        } else if (!rebind && !(mobile ? user.mobile : user.mail).isEmpty()) {
            response = mobile ? Response.MOBILE_BOUND : Response.MAIL_BOUND;
        } else if (rebind && (mobile ? user.mobile : user.mail).isEmpty()) {
            response = mobile ? Response.MOBILE_UNBOUND : Response.MAIL_UNBOUND;
        } else if (accounts.containsKey(target)) {
            response = Response.ACCOUNT_REPEAT;
        } else if (name.isEmpty() && (captcha.isEmpty() || !captcha.equals(passedCaptcha))) {
            response = Response.CAPTCHA_ERROR;
        } else if (!isIssued(codes, target, code)) {
            response = Response.AUTH_CODE_WRONG;
        } else {
            response = Response.SUCCESS;
            codes.remove(target);
            passedCaptcha = "";
            accounts.remove(mobile ? user.mobile : user.mail);
            accounts.put(target, user);
            if (mobile) {
                user.mobile = target;
            } else {
                user.mail = target;
            }
            if (!password.isEmpty()) {
                user.password = password;
            }
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestMobileBind(String name, String password, String code, String captcha) {
        bind(Request.BIND_MOBILE, name, password, code, captcha, true, false);
    }

    @Implementation
    public static synchronized void requestMailBind(String name, String password, String code, String captcha) {
        bind(Request.BIND_MAIL, name, password, code, captcha, false, false);
    }

    @Implementation
    public static synchronized void requestMobileRebind(String code, String captcha) {
        bind(Request.MOBILE_REBIND, "", "", code, captcha, true, true);
    }

    @Implementation
    public static synchronized void requestMailRebind(String code, String captcha) {
        bind(Request.MAIL_REBIND, "", "", code, captcha, false, true);
    }

    /** For a bind or rebind the captcha goes to what the user has bound; for a reset, to the account. */
    @Implementation
    public static synchronized void requestCaptchaSend(String target, String kind, String type) {
        Request request = Request.values()[Integer.parseInt(type)];
        Response response;
        if (request == Request.CAPTCHA_SEND_FOR_PASSWORD_RESET) {
            response = accounts.containsKey(target) ? Response.SUCCESS : Response.ACCOUNT_NONEXISTENT;
        } else if (user == null) {
            response = Response.TOKEN_FAIL;
        } else {
            response = target.equals(user.mobile) || target.equals(user.mail) ? Response.SUCCESS
                    : "MOBILE".equals(kind) ? Response.MOBILE_UNBOUND : Response.MAIL_UNBOUND;
        }
        if (response == Response.SUCCESS) {
            issue(captchas, target, 4);
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void requestCaptchaValidate(String captcha) {
        Response response = user != null && (isIssued(captchas, user.mobile, captcha) || isIssued(captchas, user.mail, captcha))
                ? Response.SUCCESS : Response.CAPTCHA_ERROR;
        if (response == Response.SUCCESS) {
            passedCaptcha = captcha;
        }
        reply(Request.CAPTCHA_VALIDATE, response);
    }

    /** A passed reset code makes the server send the account a new password. */
    @Implementation
    public static synchronized void requestPasswordReset(String name, String code) {
        Account account = accounts.get(name);
        Response response = account == null ? Response.ACCOUNT_NONEXISTENT
                : !isIssued(captchas, name, code) ? Response.AUTH_CODE_WRONG : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            captchas.remove(name);
            account.password = issue(new HashMap<String, String>(), name, 8);
        }
        reply(Request.RESET_PASSWORD, response);
    }

    /** The logged-in user's token stands for the old password when none is given. */
    @Implementation
    public static synchronized void requestPasswordModify(String oldPassword, String newPassword) {
        Response response = user == null ? Response.TOKEN_FAIL
                : user.password.isEmpty() ? Response.PASSWORD_CHANGE_FORBIDDEN
                : oldPassword != null && !user.password.equals(oldPassword) ? Response.PASSWORD_WRONG
                : user.password.equals(newPassword) || newPassword == null || newPassword.isEmpty() ? Response.PASSWORD_SAME
                : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            user.password = newPassword;
        }
        reply(Request.CHANGE_PASSWORD, response);
    }

    @Implementation
    public static synchronized void requestIdentityCardVerify(String name, String number) {
        Response response = user == null ? Response.TOKEN_FAIL
                : name == null || name.trim().isEmpty() ? Response.USERNAME_INVALID
                : number == null || !number.matches("[0-9]{17}[0-9Xx]") ? Response.IDENTITY_NUMBER_INVALID
                : !user.identity.isEmpty() ? Response.CREDENTIAL_PRESENT : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            user.identity = number;
        }
        reply(Request.REAL_NAME_AUTHENTICATION, response);
    }

    /** Opens an order for the logged-in user and keeps it in the charge records. */
    private static String order(String amount) {
        String id = "VX" + System.currentTimeMillis() + (nextId++);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        user.charges.add(id + "," + date + "," + amount + ",UNPAID");
        return id;
    }

    private static void pay(Request request, String productId, String amount, String currency) {
        Response response = user == null ? Response.TOKEN_FAIL : Response.SUCCESS;
        if (response == Response.SUCCESS) {
            String id = order(amount);
            String callbackUrl = "http://" + passportUrl + "/paycenter/result";
            try {
                if (request == Request.GOOGLE) {
                    tradeResult = id;
                } else if (request == Request.MYCARD) {
                    tradeResult = callbackUrl + "?OrderId=" + id + "&Currency=" + currency;
                } else {
                    JSONObject order = new JSONObject().put(request == Request.EC ? "MerchantTradeNo" : "OrderId", id)
                            .put("ProductId", productId).put("Amount", amount);
                    tradeResult = new JSONObject().put("order", order.toString()).put("callbackURL", callbackUrl).toString();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        reply(request, response);
    }

    @Implementation
    public static synchronized void googlePay(String productId, String amount, String cpOrderInfo) {
        pay(Request.GOOGLE, productId, amount, "");
    }

    @Implementation
    public static synchronized void myCardPay(String productId, String amount, String cpOrderInfo, String currency, String type, String sandbox) {
        pay(Request.MYCARD, productId, amount, currency);
    }

    @Implementation
    public static synchronized void ecPay(String productId, String amount, String cpOrderInfo) {
        pay(Request.EC, productId, amount, "");
    }

    @Implementation
    public static synchronized void ebPay(String productId, String amount, String cpOrderInfo) {
        pay(Request.EB, productId, amount, "");
    }

    @Implementation
    public static synchronized void queryPay() {
        reply(Request.QUERY_PAY, user == null ? Response.TOKEN_FAIL : Response.SUCCESS);
    }

    @Implementation
    public static synchronized String getChargeDetail() {
        return user == null ? "" : String.join("\n", user.charges);
    }

    @Implementation
    public static synchronized String getTradeResult() {
        return tradeResult;
    }

    @Implementation
    public static synchronized String getUserId() {
        return user == null ? "" : user.uid;
    }

    @Implementation
    public static synchronized String getUserToken() {
        return user == null ? "" : user.token;
    }

    @Implementation
    public static synchronized String getUserNewSign() {
        return user == null ? "" : user.newSign;
    }

    @Implementation
    public static synchronized String getUserMobile() {
        return user == null ? "" : user.mobile;
    }

    @Implementation
    public static synchronized String getUserMail() {
        return user == null ? "" : user.mail;
    }

    @Implementation
    public static synchronized String getUserPassport() {
        return user == null ? "" : user.passport;
    }

    @Implementation
    public static synchronized String getUserIdentityNumber() {
        return user == null || user.identity.isEmpty() ? identityNumber : user.identity;
    }

    @Implementation
    public static synchronized boolean isHaveUserRecord() {
        return user != null;
    }

    @Implementation
    public static synchronized String getPassportUrl() {
        return passportUrl;
    }

    @Implementation
    public static synchronized String getClientVersionStatus() {
        return clientVersionStatus;
    }

    @Implementation
    public static String getAgreementURI() {
        return "/agreement";
    }

    @Implementation
    public static String getPolicyURI() {
        return "/policy";
    }

    @Implementation
    public static synchronized String getPortalURL() {
        return "http://" + passportUrl + "/portal";
    }

    @Implementation
    public static String[] getAreaCodeInfos() {
        return AREA_CODES.clone();
    }

    /**
     * The server's operator sets up an SDK activity (APP_RATING, FACEBOOK_FANS, FACEBOOK_SHARE,
     * LINE_PROMOTION): its title, description, link and image URLs. None is set up after reset().
     */
    public static synchronized void setActivity(String id, String title, String description, String link, String... images) {
        activities.put(id, new String[]{title, description, link});
        activityImages.put(id, images.clone());
    }

    private static synchronized String activityText(String id, int index) {
        return activities.containsKey(id) ? activities.get(id)[index] : "";
    }

    @Implementation
    public static String getActivityTitle(String id) {
        return activityText(id, 0);
    }

    @Implementation
    public static String getActivityDescription(String id) {
        return activityText(id, 1);
    }

    @Implementation
    public static String getActivityLink(String id) {
        return activityText(id, 2);
    }

    @Implementation
    public static int getActivityImageNum(String id) {
        return getActivityImages(id).length;
    }

    @Implementation
    public static synchronized String[] getActivityImages(String id) {
        return activityImages.containsKey(id) ? activityImages.get(id).clone() : new String[0];
    }

    @Implementation
    public static String getPublicParamFromServer() {
        return "";
    }

    @Implementation
    public static String getUnPublicParamFromServer() {
        return "";
    }

    /** Only a WeChat login hands these back, and this server has no WeChat channel. */
    @Implementation
    public static String getChannelOpenId() {
        return "";
    }

    @Implementation
    public static String getChannelAccessToken() {
        return "";
    }

    private static synchronized boolean isBound(String channel) {
        return user != null && user.channels.containsKey(channel);
    }

    @Implementation
    public static boolean isMultiBindLINE() {
        return isBound("LINE");
    }

    @Implementation
    public static boolean isMultiBindFacebook() {
        return isBound("FACEBOOK");
    }

    @Implementation
    public static boolean isMultiBindWechat() {
        return isBound("WE_CHAT");
    }

    @Implementation
    public static boolean isMultiBindQQ() {
        return isBound("QQ");
    }

    @Implementation
    public static boolean isMultiBindCR() {
        return isBound("CR");
    }

    @Implementation
    public static boolean isMultiBindGoogle() {
        return isBound("GOOGLE");
    }

    @Implementation
    public static synchronized boolean isMultiBindMail() {
        return user != null && !user.mail.isEmpty();
    }

    @Implementation
    public static synchronized boolean isMultiBindMobile() {
        return user != null && !user.mobile.isEmpty();
    }

    /** The client lets go of the session; the server keeps its accounts. */
    @Implementation
    public static synchronized void release() {
        user = null;
    }
}
