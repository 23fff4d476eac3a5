/*
 * Runs the payment screen that the SDK opens with a trade described by intent extras, and routes
 * the purchase to a payment channel chosen by the trade flag and the GameSupport pay-type checks.
 * initData copies the extras into a TradeInfo shared with GamePayment and GameNative, initViews
 * binds the widgets, and onCreate starts the matching SdkSessionManager flow. Backend replies come
 * back through handleResultFromHelper, which reads GameNative.getTradeResult(), checks it per
 * request type, and then starts a Google Play purchase, opens GameBrowserAcitivity, shows a
 * dialog, or reports the outcome to the registered SDK purchase handler. pageAction and stepAction
 * switch the layout between the method list and the card entry form.
 */
package com.velvorix.platform.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.point.components.GamePayment;
import com.velvorix.point.google.GooglePlayHelper;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.signin.GoogleSignInHelper;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePurchaseActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * Accepted face values for each prepaid card type; isHaveProduct treats the trade amount as
     * payable by a card only when it equals one of these numbers exactly.
     */
    private final int[] AGPUnicomCard = new int[]{20, 30, 50, 100, 300, 500};
    private final int[] AGPMobileCard = new int[]{10, 20, 30, 50, 100, 300};
    private final int[] AGPTelecomCard = new int[]{20, 30, 50, 100};
    private final int[] AGPJCard = new int[]{1, 10, 30, 50, 100, 300, 500};


    /**
     * Read from the extras without a default and used only as the text before the amount in
     * setPayUI4Base.
     */
    private String payUnit;

    private LinearLayout llPayRoot;
    private ConstraintLayout clPayFrame;
    private ImageButton ibPayClose;
    private TextView tvPayTitle;
    private TextView tvPayMessage;
    private TextView tvPayTip;
    private TextView tvPayAmount;
    private ImageButton ibPayAlipay;
    private ImageButton ibPayWeChat;
    private ImageButton ibPayMobile;
    private ImageButton ibPayUnicom;
    private ImageButton ibPayTelecom;
    private ImageButton ibPayJcard;
    private EditText etPayNumber;
    private EditText etPayPassword;
    private Button btnPaySubmit;
    private TextView tvPayWarning;

    /**
     * Holds an Action.UI ordinal, PAY_BASE or PAY_CARD; changeUI picks the visible widgets from it
     * and onPressCross uses it to go back one level or close.
     */
    private int pageAction;

    /**
     * Holds the Action.Step ordinal of the chosen card type; setPayUI4Card only reads it to choose
     * the title text.
     */
    private int stepAction;

    private TradeInfo mTradeInfo = new TradeInfo();

    /**
     * Copies every trade field from the launching intent's extras, falling back to defaults such
     * as "0" for server and role ids and "inapp" for the purchase type. It assumes the intent
     * carries extras: getExtras() returns null otherwise and the first bundle call would fail.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();

        // A new TradeInfo replaces the one made at field initialisation, and the same object is
        // handed to GamePayment so both hold the same trade state.
        mTradeInfo = new TradeInfo();
        mTradeInfo.setAmount(bundle.getString("amount", ""));
        mTradeInfo.setProductId(bundle.getString("productId", ""));
        mTradeInfo.setProductName(bundle.getString("productName", ""));
        mTradeInfo.setCpOrderInfo(bundle.getString("cpOrderInfo", ""));
        mTradeInfo.setSandBox(bundle.getBoolean("isSandboxMode", false));
        mTradeInfo.setOtherParam(bundle.getString("otherParam", ""));
        mTradeInfo.setFlag(bundle.getInt("flag", 0));
        mTradeInfo.setServerId(bundle.getString("serverId", "0"));
        mTradeInfo.setRoleId(bundle.getString("roleId", "0"));
        mTradeInfo.setRoleLevel(bundle.getInt("roleLevel", 0));
        mTradeInfo.setVipLevel(bundle.getInt("vipLevel", 0));
        mTradeInfo.setPurchaseType(bundle.getString("purchaseType", "inapp"));
        GamePayment.getInstance().setTradeInfo(mTradeInfo);

        // The role data is also pushed into GameNative as strings; the int levels are turned into
        // text by concatenating them onto an empty string, so roleLevel 12 becomes "12".
        GameNative.setUserSubgame(mTradeInfo.getServerId());
        GameNative.setUserRoleId(mTradeInfo.getRoleId());
        GameNative.setUserLevel("" + mTradeInfo.getRoleLevel());
        GameNative.setUserVipLevel("" + mTradeInfo.getVipLevel());

        payUnit = bundle.getString("payUnit");

        // The screen always starts on the method list, whatever stepAction holds.
        pageAction = Action.UI.PAY_BASE.ordinal();
    }

    /**
     * Inflates the pay layout and binds the widgets; only the close button, the six method buttons
     * and the submit button get this activity as their click listener, and onClick tells them
     * apart by identity.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_pay_layout);

        llPayRoot = findViewById(R.id.ll_pay_root);
        clPayFrame = findViewById(R.id.cl_pay_frame);
        ibPayClose = findViewById(R.id.ib_pay_close);
        ibPayClose.setOnClickListener(this);
        tvPayTitle = findViewById(R.id.tv_pay_title);
        tvPayMessage = findViewById(R.id.tv_pay_message);
        tvPayTip = findViewById(R.id.tv_pay_tip);
        tvPayAmount = findViewById(R.id.tv_pay_amount);

        ibPayAlipay = findViewById(R.id.ib_pay_alipay);
        ibPayAlipay.setOnClickListener(this);
        ibPayWeChat = findViewById(R.id.ib_pay_wechat);
        ibPayWeChat.setOnClickListener(this);
        ibPayMobile = findViewById(R.id.ib_pay_mobile);
        ibPayMobile.setOnClickListener(this);
        ibPayUnicom = findViewById(R.id.ib_pay_unicom);
        ibPayUnicom.setOnClickListener(this);
        ibPayTelecom = findViewById(R.id.ib_pay_telecom);
        ibPayTelecom.setOnClickListener(this);
        ibPayJcard = findViewById(R.id.ib_pay_jcard);
        ibPayJcard.setOnClickListener(this);

        etPayNumber = findViewById(R.id.et_pay_number);
        etPayPassword = findViewById(R.id.et_pay_password);
        btnPaySubmit = findViewById(R.id.btn_pay_submit);
        btnPaySubmit.setOnClickListener(this);
        tvPayWarning = findViewById(R.id.tv_pay_warning);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibPayClose)) {
            onPressCross(false);
        } else if (v.equals(ibPayAlipay)) {

        } else if (v.equals(ibPayWeChat)) {

        } else if (v.equals(ibPayMobile)) {
            // A card type can be used only when the amount is one of that card's face values; for
            // example amount "30" passes the mobile card list, while "5" fails it and reports the
            // velvorix_agp_sys_tip_44 message through the purchase handler.
            if (isHaveProduct(mTradeInfo.getAmount(), AGPMobileCard)) {
                pageAction = Action.UI.PAY_CARD.ordinal();
                stepAction = Action.Step.MOBILE_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
            }
        } else if (v.equals(ibPayUnicom)) {
            if (isHaveProduct(mTradeInfo.getAmount(), AGPUnicomCard)) {
                pageAction = Action.UI.PAY_CARD.ordinal();
                stepAction = Action.Step.UNICOM_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
            }
        } else if (v.equals(ibPayTelecom)) {
            if (isHaveProduct(mTradeInfo.getAmount(), AGPTelecomCard)) {
                pageAction = Action.UI.PAY_CARD.ordinal();
                stepAction = Action.Step.TELECOM_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
            }
        } else if (v.equals(ibPayJcard)) {
            if (isHaveProduct(mTradeInfo.getAmount(), AGPJCard)) {
                pageAction = Action.UI.PAY_CARD.ordinal();
                stepAction = Action.Step.J_CARD_PAY.ordinal();
                changeUI(ibPayMobile);
            } else {
                handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_44));
            }
        } else if (v.equals(btnPaySubmit)) {

        }
    }

    /**
     * Switches between the method list and the card form from pageAction alone; the view argument
     * is not read, and any other pageAction value leaves the layout unchanged.
     */
    @Override
    protected void changeUI(View uiKey) {
        if (pageAction == Action.UI.PAY_CARD.ordinal()) {
            setPayUI4Base(View.GONE);
            setPayUI4Card(View.VISIBLE);
        } else if (pageAction == Action.UI.PAY_BASE.ordinal()) {
            setPayUI4Card(View.GONE);
            setPayUI4Base(View.VISIBLE);
        }
    }

    /**
     * Handles the backend reply for the request in msgId by comparing it with Action.Request
     * ordinals, and result with the Action.Response.SUCCESS ordinal. The payload is always fetched
     * from GameNative.getTradeResult(), never from msg; msg is only shown as the error text or as
     * a dialog message.
     */
    @Override
    protected void handleResultFromHelper(int type, int msgId, int result, String msg) {
        // Result types 0 and 2 are rejected outright
        if (type == 2 || type == 0) {
            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_5));
            return;
        }

        if (msgId == Action.Request.ALI.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                // For ALI success, the trade result only has to be non-empty; the purchase
                // handler's onStart is then called, and nothing here closes the screen.
                if (!TextUtils.isEmpty(GameNative.getTradeResult())) {
                    if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                    }
                } else {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                }
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.ALI_WEB.ordinal()) {
            // For ALI_WEB the trade result is a page address; it is opened in
            // GameBrowserAcitivity, and the card buttons are unlocked before this screen closes.
            if (result == Action.Response.SUCCESS.ordinal()) {
                String payUrl = GameNative.getTradeResult();
                if (!TextUtils.isEmpty(payUrl)) {
                    Intent intent = new Intent(this, GameBrowserAcitivity.class);
                    intent.putExtra("url", payUrl);
                    startActivity(intent);
                    unlockButton();
                    closeSelf();
                } else {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                }
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.WX.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                String payUrl = GameNative.getTradeResult();
                // For WX the trade result must be a JSON object whose partnerid, prepayid,
                // noncestr, timestamp and sign are all non-empty; the first missing one reports
                // error 45 and returns with the screen still open.
                if (!FormatUtil.isEmpty(payUrl)) {
                    try {
                        JSONObject json = new JSONObject(payUrl);
                        String partnerId = json.optString("partnerid", "");
                        if (FormatUtil.isEmpty(partnerId)) {
                            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                            return;
                        }
                        String prepayId = json.optString("prepayid", "");
                        if (FormatUtil.isEmpty(prepayId)) {
                            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                            return;
                        }
                        String nonceStr = json.optString("noncestr", "");
                        if (FormatUtil.isEmpty(nonceStr)) {
                            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                            return;
                        }
                        String time = json.optString("timestamp", "");
                        if (FormatUtil.isEmpty(time)) {
                            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                            return;
                        }
                        String sign = json.optString("sign", "");
                        if (FormatUtil.isEmpty(sign)) {
                            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                            return;
                        }
                        // When all five fields are present the handler's onStart is called and the
                        // method returns, so closeSelf below is reached only after a JSON parse
                        // failure.
                        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                            GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                        }
                        return;
                    } catch (JSONException e) {
                        // A parse failure goes straight to the handler's onError instead of
                        // handlePurchaseError, then falls through to closeSelf.
                        e.printStackTrace();
                        hideProgress();
                        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                            GameSupport.getInstance().getSDKPurchaseHandler()
                                    .onError(this, true, getString(R.string.velvorix_agp_sys_tip_45), true);
                        }
                    }
                    closeSelf();
                } else {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                }
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.GOOGLE.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                // For GOOGLE the trade result becomes the order info, and a new random request
                // code in 101..999 from getRequestCode is stored on the trade before the checks
                // below.
                mTradeInfo.setEglsOrderInfo(GameNative.getTradeResult());
                mTradeInfo.setGooglePlayRequestCode(getRequestCode());
                // Legitimacy check
                if (FormatUtil.isEmpty(mTradeInfo.getProductId())) {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
                // The order info must also pass FormatUtil.isEGLSOrderId, not only be non-empty;
                // the request code check that follows always passes for codes made by
                // getRequestCode.
                if (!FormatUtil.isEGLSOrderId(mTradeInfo.getEglsOrderInfo())) {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
                if (mTradeInfo.getGooglePlayRequestCode() <= 0) {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
                // Facebook statistics
                FacebookLogger.getInstance().logInitiatedCheckoutEvent(System.currentTimeMillis() + "",
                        "product", 1, true, GameSettings.payCurrency,
                        Double.parseDouble(mTradeInfo.getAmount()));
                // The checkout event above converts amount with Double.parseDouble, so amount must
                // be numeric before this point; onStart is called before the purchase request is
                // made.
                if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                    GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                }
                // Handle payment
                if (mTradeInfo.getPurchaseType().equals("subs")) {
                    // Subscriptions need a Google sign-in first; either token callback goes on to
                    // the purchase, while a sign-in error or cancel is reported through
                    // GooglePlayHelper with the SUBS_SIGNIN_FAILED or SUBS_SIGNIN_CANCELED code.
                    GoogleSignInHelper.getInstance().requestLogin(this, new GoogleSignInHelper.GoogleSignInCallback() {
                        @Override
                        public void onGetAuthCode(String serverAuthCode, String account, String pwd) {
                            requestGooglePurchase();
                        }

                        @Override
                        public void onGetIdToken(String idToken, String account, String pwd) {
                            requestGooglePurchase();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            GooglePlayHelper.getInstance().handlePurchaseError(GamePurchaseActivity.this,
                                    null, "SUBS_SIGNIN_FAILED", true, false);
                        }

                        @Override
                        public void onCancel() {
                            GooglePlayHelper.getInstance().handlePurchaseError(GamePurchaseActivity.this,
                                    null, "SUBS_SIGNIN_CANCELED", true, false);
                        }
                    });
                } else {
                    // Purchase types other than "subs", such as the "inapp" default, go straight
                    // to the purchase request.
                    requestGooglePurchase();
                }
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.MYCARD.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                // For MYCARD the trade result is an order id and must be non-empty.
                String orderId = GameNative.getTradeResult();
                if (FormatUtil.isEmpty(orderId)) {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
                // With flag 1 the order id itself is passed as the browser's url together with the
                // MYCARD_WEB_PAY step, and this screen closes; any other flag only calls the
                // handler's onStart.
                if (mTradeInfo.getFlag() == 1) {
                    Intent intent = null;
                    intent = new Intent(this, GameBrowserAcitivity.class);
                    intent.putExtra("clientAction", Action.Step.MYCARD_WEB_PAY.ordinal());
                    intent.putExtra("url", orderId);
                    startActivity(intent);
                    unlockButton();
                    closeSelf();
                    return;
                }
                if (!GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                    return;
                }
                GameSupport.getInstance().getSDKPurchaseHandler().onStart();
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.ONE_STORE.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                // For ONE_STORE the order info and a random request code are stored, and both the
                // order info and the product id must be non-empty before onStart is called.
                mTradeInfo.setEglsOrderInfo(GameNative.getTradeResult());
                mTradeInfo.setOnestoreRequestCode(getRequestCode());
                // Legitimacy check
                if (FormatUtil.isEmpty(mTradeInfo.getEglsOrderInfo())) {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
                if (FormatUtil.isEmpty(mTradeInfo.getProductId())) {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
                // Handling orders
                if (!GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                    return;
                }
                GameSupport.getInstance().getSDKPurchaseHandler().onStart();
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.GASH.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                String payUrl = GameNative.getTradeResult();
                if (!FormatUtil.isEmpty(payUrl)) {
                    // For GASH the trade result holds the order id and a second value separated by
                    // '|'; only the order id is stored on the trade. For example "A1|B2" stores
                    // "A1", while "A1" or "A1|" gives fewer than two parts, because split drops
                    // trailing empty strings, and reports error 45.
                    String[] results = payUrl.split("\\|");
                    if (results.length > 1) {
                        String orderId = results[0];
                        String callback = results[1];
                        mTradeInfo.setEglsOrderInfo(orderId);
                        // Handling orders
                        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                            GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                        }
                    } else {
                        handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                        return;
                    }
                } else {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.ADYEN.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                String tradeResult = GameNative.getTradeResult();
                // ADYEN uses the same "order|second" format as GASH, but does not check the trade
                // result for emptiness before splitting it.
                String[] results = tradeResult.split("\\|");
                if (results.length > 1) {
                    String orderId = results[0];
                    String callback = results[1];
                    mTradeInfo.setEglsOrderInfo(orderId);
                    // Handling orders
                    if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                    }
                } else {
                    handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                    return;
                }
            } else {
                handlePurchaseError(msg);
            }
        } else if (msgId == Action.Request.EC.ordinal()) {
            // EC does not consult result: a non-empty trade result is enough to continue. It must
            // be a JSON object with an "order" string, itself JSON, and a "callbackURL".
            String payUrl = GameNative.getTradeResult();
            if (FormatUtil.isEmpty(payUrl)) {
                handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                return;
            }
            try {
                JSONObject json = new JSONObject(payUrl);
                String order = json.optString("order", "");
                LogUtil.d("order = " + order);
                String callbackUrl = json.optString("callbackURL", "");
                LogUtil.d("callbackURL = " + callbackUrl);
                // The order id on the trade is taken from the nested object's MerchantTradeNo, or
                // is empty when that key is absent, and onStart is called before the browser
                // opens.
                JSONObject orderJson = new JSONObject(order);
                String merchantTradeNo = orderJson.optString("MerchantTradeNo", "");
                mTradeInfo.setEglsOrderInfo(merchantTradeNo);
                // Handling orders
                if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                    GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                }

                Intent intent = new Intent(this, GameBrowserAcitivity.class);
                intent.putExtra("clientAction", Action.Step.EC_WEB_PAY.ordinal());
                // Each field of the nested order becomes a query parameter with its value
                // URL-encoded as UTF-8; keys are added as they are. For example callbackURL "C"
                // and order {"a":"1 2","b":"x"} build "C?a=1+2&b=x&".
                String requestUrl = callbackUrl + "?";
                Iterator<String> it = orderJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = orderJson.get(key);
                    requestUrl = requestUrl
                            + key
                            + "="
                            + URLEncoder.encode(value.toString(), "UTF-8")
                            + "&";
                }
                // Dropping the last character removes the trailing '&', giving "C?a=1+2&b=x" in
                // the example; with no order fields it removes the '?' instead, leaving "C".
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
                intent.putExtra("url", requestUrl);
                startActivity(intent);
                unlockButton();
                closeSelf();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only when parsing or encoding failed, since the success path returns; the
            // error is reported and the screen then closes.
            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
            closeSelf();
        } else if (msgId == Action.Request.EB.ordinal()) {
            // EB follows the EC steps, except that the order id comes from the nested object's
            // OrderId and the browser gets the EB_WEB_PAY step.
            String payUrl = GameNative.getTradeResult();
            if (FormatUtil.isEmpty(payUrl)) {
                handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
                return;
            }
            try {
                JSONObject json = new JSONObject(payUrl);
                String order = json.optString("order", "");
                LogUtil.d("order = " + order);
                String callbackUrl = json.optString("callbackURL", "");
                LogUtil.d("callbackURL = " + callbackUrl);
                JSONObject orderJson = new JSONObject(order);
                String orderId = orderJson.optString("OrderId", "");
                mTradeInfo.setEglsOrderInfo(orderId);
                // Handling orders
                if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                    GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                }

                Intent intent = new Intent(this, GameBrowserAcitivity.class);
                intent.putExtra("clientAction", Action.Step.EB_WEB_PAY.ordinal());
                String requestUrl = callbackUrl + "?";
                Iterator<String> it = orderJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = orderJson.get(key);
                    requestUrl = requestUrl
                            + key
                            + "="
                            + URLEncoder.encode(value.toString(), "UTF-8")
                            + "&";
                }
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
                intent.putExtra("url", requestUrl);
                startActivity(intent);
                unlockButton();
                closeSelf();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // On a parse or encoding failure EB reports the error but, unlike EC, does not call
            // closeSelf here.
            handlePurchaseError(getString(R.string.velvorix_agp_sys_tip_45));
        } else if (msgId == Action.Request.CARD.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                // For CARD both outcomes show a dialog that cannot be cancelled and whose message
                // is the backend's msg; on success its button also closes this screen.
                hideProgress();
                String title = getString(com.velvorix.support.R.string.egls_support_dialog_text_1);
                String messageContent = msg;
                String btnText1 = getString(com.velvorix.support.R.string.egls_support_dialog_text_2);
                GameDialog.Builder builder = new GameDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(messageContent);
                builder.setCancelable(false);
                builder.setPositiveButton(btnText1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        closeSelf();
                    }
                });

                builder.create().show();
            } else {
                hideProgress();
                String title = getString(com.velvorix.support.R.string.egls_support_dialog_text_1);
                String messageContent = msg;
                String btnText1 = getString(com.velvorix.support.R.string.egls_support_dialog_text_2);
                GameDialog.Builder builder = new GameDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(messageContent);
                builder.setCancelable(false);
                // On failure the button only dismisses the dialog, so the screen stays open on the
                // current page.
                builder.setPositiveButton(btnText1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        }
    }

    /**
     * Shows or hides the method list by setting each widget's visibility to type, GONE or VISIBLE.
     * This applies only when GameSupport.isEglsPay(); otherwise the whole pay frame is hidden and
     * type is ignored.
     */
    private void setPayUI4Base(int type) {
        if (GameSupport.getInstance().isEglsPay()) {
            tvPayTitle.setText(getString(R.string.velvorix_agp_payment_text_1));
            tvPayMessage.setVisibility(type);
            tvPayTip.setVisibility(type);
            // The amount line is the pay unit, a space and the amount, for example "CNY 30".
            tvPayAmount.setText(payUnit + " " + mTradeInfo.getAmount());
            tvPayAmount.setVisibility(type);

            // The ALI and WeChat buttons follow type only when their SignInConfig switch is on,
            // and stay hidden otherwise.
            if (SignInConfig.isEnableAliPay) {
                ibPayAlipay.setVisibility(type);
            } else {
                ibPayAlipay.setVisibility(View.GONE);
            }
            if (SignInConfig.isEnableWeChatPay) {
                ibPayWeChat.setVisibility(type);
            } else {
                ibPayWeChat.setVisibility(View.GONE);
            }
            // The four card buttons are always hidden in this layout, even when type is VISIBLE;
            // their icons are still set below.
            ibPayMobile.setVisibility(View.GONE);
            ibPayUnicom.setVisibility(View.GONE);
            ibPayTelecom.setVisibility(View.GONE);
            ibPayJcard.setVisibility(View.GONE);

            // Each card button gets one of two images depending on whether the amount is one of
            // that card's face values.
            if (isHaveProduct(mTradeInfo.getAmount(), AGPMobileCard)) {
                ibPayMobile.setImageResource(R.drawable.ts_09);
            } else {
                ibPayMobile.setImageResource(R.drawable.ts_14);
            }

            if (isHaveProduct(mTradeInfo.getAmount(), AGPUnicomCard)) {
                ibPayUnicom.setImageResource(R.drawable.ts_10);
            } else {
                ibPayUnicom.setImageResource(R.drawable.ts_15);
            }

            if (isHaveProduct(mTradeInfo.getAmount(), AGPTelecomCard)) {
                ibPayTelecom.setImageResource(R.drawable.ts_07);
            } else {
                ibPayTelecom.setImageResource(R.drawable.ts_12);
            }

            if (isHaveProduct(mTradeInfo.getAmount(), AGPJCard)) {
                ibPayJcard.setImageResource(R.drawable.ts_06);
            } else {
                ibPayJcard.setImageResource(R.drawable.ts_11);
            }
        } else {
            // With no card payment the method list is never shown here, and only the layout's
            // other parts stay visible.
            clPayFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Tests whether the amount string, parsed as a float, equals a value in the list. For example
     * "50" and "50.0" both match 50, "50.5" matches nothing, and an empty or non-numeric amount
     * makes Float.parseFloat throw NumberFormatException.
     */
    private boolean isHaveProduct(String amount, int[] arr) {
        for (int value : arr) {
            if (value == Float.parseFloat(amount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows or hides the card form widgets; the title changes only for the four card steps, and
     * any other stepAction leaves the current title in place.
     */
    private void setPayUI4Card(int type) {
        tvPayMessage.setVisibility(type);
        tvPayAmount.setVisibility(type);
        etPayNumber.setVisibility(type);
        etPayPassword.setVisibility(type);
        btnPaySubmit.setVisibility(type);
        tvPayWarning.setVisibility(type);

        if (stepAction == Action.Step.MOBILE_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.velvorix_agp_text_chinamobile));
        } else if (stepAction == Action.Step.UNICOM_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.velvorix_agp_text_chinaunicom));
        } else if (stepAction == Action.Step.TELECOM_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.velvorix_agp_text_chinatelecom));
        } else if (stepAction == Action.Step.J_CARD_PAY.ordinal()) {
            tvPayTitle.setText(getString(R.string.velvorix_agp_text_jcard));
        }
    }

    /**
     * Makes the four card buttons non-clickable, and only when card payment is on; unlockButton
     * reverses it.
     */
    private void lockButton() {
        if (GameSupport.getInstance().isEglsPay()) {
            ibPayMobile.setClickable(false);
            ibPayUnicom.setClickable(false);
            ibPayTelecom.setClickable(false);
            ibPayJcard.setClickable(false);
        }
    }

    /**
     * Called before this screen closes after the browser is started, so the card buttons are
     * clickable again.
     */
    private void unlockButton() {
        if (GameSupport.getInstance().isEglsPay()) {
            ibPayMobile.setClickable(true);
            ibPayUnicom.setClickable(true);
            ibPayTelecom.setClickable(true);
            ibPayJcard.setClickable(true);
        }
    }

    /**
     * Every exit path goes through here so the progress indicator is hidden before the activity
     * finishes.
     */
    private void closeSelf() {
        hideProgress();
        finish();
    }

    /**
     * Chooses the payment flow once the base class has set up the activity; llPayRoot is
     * dereferenced below, so initViews must have run before this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a user record in GameNative the screen closes at once, before any payment flow
        // starts.
        if (!GameNative.isHaveUserRecord() || mTradeInfo == null) {
            closeSelf();
            return;
        }
        // Flag 0 starts the Google flow when Google pay is on; for the MyCard, OneStore, Gash and
        // Adyen pay types only the background is made transparent, and nothing is started here.
        if (mTradeInfo.getFlag() == 0) {
            if (GameSupport.getInstance().isGooglePay()) {
                llPayRoot.setBackgroundColor(Color.TRANSPARENT);
                SdkSessionManager.getInstance().startGooglePay(this, mTradeInfo);
            } else if (GameSupport.getInstance().isMycardPay() || GameSupport.getInstance().isOneStorePay() || GameSupport.getInstance().isGashPay()
                    || GameSupport.getInstance().isAdyenPay()) {
                llPayRoot.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (mTradeInfo.getFlag() == 1) {
            // Flags 1, 2 and 3 start the MyCard, EC and EB flows through SdkSessionManager, each
            // over a transparent background; their replies come back through
            // handleResultFromHelper.
            llPayRoot.setBackgroundColor(Color.TRANSPARENT);
            SdkSessionManager.getInstance().startMyCardPay(this, mTradeInfo);

        } else if (mTradeInfo.getFlag() == 2) {
            llPayRoot.setBackgroundColor(Color.TRANSPARENT);
            SdkSessionManager.getInstance().startEcPay(this, mTradeInfo);
        } else if (mTradeInfo.getFlag() == 3) {
            llPayRoot.setBackgroundColor(Color.TRANSPARENT);
            SdkSessionManager.getInstance().startEbPay(this, mTradeInfo);
        } else {
            // Any other flag value closes the screen.
            closeSelf();
        }
    }

    /**
     * The close button steps back one level: from the card form to the method list, or from the
     * method list out of the screen; isPressBack is not read.
     */
    @Override
    protected void onPressCross(boolean isPressBack) {
        if (pageAction == Action.UI.PAY_CARD.ordinal()) {
            pageAction = Action.UI.PAY_BASE.ordinal();
            changeUI(ibPayClose);
        } else if (pageAction == Action.UI.PAY_BASE.ordinal()) {
            closeSelf();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTradeInfo.getFlag() == 0) {
            GameSupport.getInstance().isGooglePay();
        }
    }

    /**
     * Swallows the first back key press so the screen does not respond to it
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press event is consumed; repeat events from a held key, with a repeat
        // count above zero, go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the progress indicator and notifies the purchase handler, if one is registered, that
     * the purchase finished.
     */
    private void handlePurchaseFinished() {
        hideProgress();
        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onFinish(this, true);
        }
    }

    /**
     * Hides the progress indicator and reports a cancel to the purchase handler, if one is
     * registered.
     */
    private void handlePurchaseCancel() {
        hideProgress();
        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onCancel(this, true);
        }
    }

    /**
     * Most failure paths in this class end here; it hides progress and passes errorMsg to the
     * handler's onError, but does not close the screen itself.
     */
    private void handlePurchaseError(String errorMsg) {
        hideProgress();
        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onError(this, true, errorMsg, true);
        }
    }

    /**
     * Returns a request code in 101..999 by redrawing until the value is above 100.
     */
    private int getRequestCode() {
        int code = -1;
        // Must be greater than 100
        while (true) {
            // Math.random() is in [0, 1), so this yields 1..999 after truncation; for example 0.05
            // gives 50, which is redrawn, and 0.5 gives 500, which is kept.
            code = (int) (Math.random() * 999 + 1);
            if (code > 100) {
                break;
            }
        }
        return code;
    }

    /**
     * Sends the trade's purchase type, product id, order info, request code and amount to
     * GooglePlayHelper; once it answers the product detail query, the billing flow is launched on
     * this activity.
     */
    private void requestGooglePurchase() {
        if (mTradeInfo == null) {
            return;
        }
        GooglePlayHelper.getInstance().requestPurchase(this, mTradeInfo.getPurchaseType(),
                mTradeInfo.getProductId(), mTradeInfo.getEglsOrderInfo(), mTradeInfo.getGooglePlayRequestCode(),
                mTradeInfo.getAmount(), new GooglePlayHelper.OnQuerySkuDetailCallback() {
                    @Override
                    public void onResponse() {
                        GooglePlayHelper.getInstance().launchBillingFlow(GamePurchaseActivity.this);
                    }
                });
    }

}
