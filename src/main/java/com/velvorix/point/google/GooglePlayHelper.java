/*
 * Drives Google Play in-app billing for the game SDK and reports each purchase to the game's pay
 * center over HTTP. The host must call initApplication first, which decides readiness and builds
 * the listeners; onCreate then builds the BillingClient, and onResume connects it, after which
 * unfinished in-app and subscription purchases are processed again. A sale runs requestPurchase,
 * the SKU-details listener, the caller's OnQuerySkuDetailCallback, launchBillingFlow and then
 * onPurchasesUpdated. Bought items are posted to the server, retried with growing delays on
 * failure, then acknowledged, consumed if in-app, and reported to the SDK purchase handler;
 * cancels and errors are posted as records and passed to that handler.
 */
package com.velvorix.point.google;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.velvorix.point.components.GamePayment;
import com.velvorix.support.appsflyer.AppsFlyerHelper;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.LogUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayHelper {

    /**
     * Numeric result codes that initApplication appends to its log lines; here only SUCCESS (0)
     * and WITHOUT_NOTIFY_URL (4) are written.
     */
    private final int RESULT_INIT_GOOGLE_PLAY_SUCCESS = 0;
    private final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM = 1;
    private final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE = 2;
    private final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_APP = 3;
    private final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL = 4;
    private final int RESULT_INIT_GOOGLE_PLAY_DISCONNECTED = 5;

    /**
     * 当次内购初始化是否成功
     */
    private boolean initState = false;


    /**
     * Shared single instance, so the listeners, the billing client and the pending request fields
     * below live across activities.
     */
    private static GooglePlayHelper instance = null;
    /**
     * The listeners are built once in initApplication and stay null if any of its checks fails,
     * which is why every entry point first tests isReady.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    private BillingClientStateListener mBillingClientStateListener;
    private SkuDetailsResponseListener mSkuDetailsResponseListener;
    private String newDeveloperPayload = null;
    private String newSku = null;
    private String newSkuType = null;
    private BillingClient mBillingClient = null;
    /**
     * Holds the params from the most recent successful detail query, so it is null only until the
     * first query succeeds; launchBillingFlow uses whatever is stored here.
     */
    private BillingFlowParams mBillingFlowParams;
    private OnQuerySkuDetailCallback mOnQuerySkuDetailCallback = null;
    private boolean isFirst = true;

    /**
     * Lazily creates the instance, checking again inside the class lock so that two threads racing
     * here get the same object.
     */
    public static GooglePlayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlayHelper.class) {
                if (instance == null) {
                    instance = new GooglePlayHelper();
                }
            }
        }

        return instance;
    }

    private GooglePlayHelper() {

    }



    /**
     * Sets initState to true only when Google Pay is enabled, a public key is configured and
     * platformServer is zero or more; on any failed check it returns before building the
     * listeners, so isReady stays false and all later calls do nothing.
     */
    public void initApplication(Application application) {
        if (!GameSupport.getInstance().isGooglePay()) {
            // 未开启Google支付
            initState = false;
            LogUtil.d("Disable");
            return;
        }
        if (TextUtils.isEmpty(GameSettings.googlePublicKey)) {
            // 没有设置googlePublicKey,直接返回
            initState = false;
            LogUtil.d("Without public key");
            return;
        }
        if (GameSettings.platformServer < 0) {
            // 内购没有设置支付回调地址,直接返回
            initState = false;
            LogUtil.d("GooglePlayHelper -> initApplication(" + RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL + ")");
            return;
        }
        initState = true;
        LogUtil.d("GooglePlayHelper -> initApplication(" + RESULT_INIT_GOOGLE_PLAY_SUCCESS + ")");

        //帐务事件的监听器
        mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                LogUtil.d("responseCode = " + billingResult.getResponseCode());
                int responseCode = billingResult.getResponseCode();
                if (purchases != null && purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                            LogUtil.d("OK");
                            // Passes the current trade info (order, product id, amount) along with
                            // the Play signature and raw JSON to AppsFlyer, once for each purchase
                            // in the update.
                            AppsFlyerHelper.getInstance().handleGooglePlayPurchase(GameSupport.getInstance().getApplication(), GamePayment.getInstance().getTradeInfo().getEglsOrderInfo(), GamePayment.getInstance().getTradeInfo().getProductId(), GamePayment.getInstance().getTradeInfo().getAmount(), purchase.getSignature(), purchase.getOriginalJson());

                            // Uses the type stored by requestPurchase, because a Purchase object
                            // here does not tell in-app and subscription apart for the consume
                            // step.
                            handlePurchaseProcess(purchase, newSkuType, false);
                        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                            LogUtil.d("USER_CANCELED");
                            handlePurchaseCancel(eglsPurchaseActivity, purchase);
                        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // After the error is recorded, querying owned purchases of the same
                            // type feeds the owned item back through handlePurchaseProcess so it
                            // can be delivered and, if in-app, consumed.
                            handlePurchaseError(eglsPurchaseActivity, purchase, "ITEM_ALREADY_OWNED", true, false);
                            queryPurchase(newSkuType);
                        } else {
                            LogUtil.d("ERROR");
                            handlePurchaseError(eglsPurchaseActivity, purchase, "ERROR_CODE_" + responseCode, true, false);
                        }
                    }
                } else {
                    if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        LogUtil.d("USER_CANCELED");
                        handlePurchaseCancel(eglsPurchaseActivity, null);
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        handlePurchaseError(eglsPurchaseActivity, null, "ITEM_ALREADY_OWNED", true, false);
                        queryPurchase(newSkuType);
                    } else {
                        LogUtil.d("ERROR");
                        handlePurchaseError(eglsPurchaseActivity, null, "ERROR_CODE_" + responseCode, true, false);
                    }
                }
            }
        };

        // onBillingSetupFinished re-scans both SKU types without looking at the result code;
        // queryPurchase itself returns if the client is not ready. Disconnection does nothing
        // here, so a reconnect happens only on the next onResume or through a failed request
        // calling startConnection.
        mBillingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                queryPurchase(BillingClient.SkuType.INAPP);
                queryPurchase(BillingClient.SkuType.SUBS);
            }
        };

        // Completes the query made by requestPurchase. Every returned item is logged, but only the
        // first builds the flow params, which matches the single-SKU list sent by requestPurchase.
        // An empty list reports SKU_QUERY_FAILED and a non-OK code reports ERROR_CODE_ plus the
        // code, for example ERROR_CODE_3.
        mSkuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    if (skuDetailsList.size() > 0) {
                        String sku = null;
                        String skuType = null;
                        String price = null;
                        for (SkuDetails skuDetails : skuDetailsList) {
                            sku = skuDetails.getSku();
                            price = skuDetails.getPrice();
                            skuType = skuDetails.getType();

                            LogUtil.d("sku =  " + sku);
                            LogUtil.d("price =  " + price);
                            LogUtil.d("skuType =  " + skuType);
                        }
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        // 生成结帐参数
                        mBillingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(newDeveloperPayload).build();

                        // Tells the caller the params are ready; the caller is expected to call
                        // launchBillingFlow only after this fires.
                        if (mOnQuerySkuDetailCallback != null) {
                            mOnQuerySkuDetailCallback.onResponse();
                        }
                    } else {
                        handlePurchaseError(eglsPurchaseActivity, null, "SKU_QUERY_FAILED", true, false);
                    }
                } else {
                    handlePurchaseError(eglsPurchaseActivity, null, "ERROR_CODE_" + responseCode, true, false);
                }
            }
        };


    }

    /**
     * Reports whether initApplication passed all its checks, not whether the BillingClient is
     * connected; the connection is checked separately through mBillingClient.isReady.
     */
    public boolean isReady() {
        return initState;
    }

    /**
     * Builds the client with the purchase listener and pending purchases enabled; without this
     * call mBillingClient stays null and every request reports BILLING_INIT_FAILED.
     */
    public void onCreate(Activity activity) {
        if (isReady()) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(mPurchasesUpdatedListener)
                    .enablePendingPurchases().build();
        }

    }

    /**
     * Connects the client each time the activity resumes; startConnection skips the call when the
     * client is missing or already connected.
     */
    public void onResume(Activity activity) {
        if (isReady()) {
            startConnection();
        }
    }

    public void onPause(Activity activity) {
        if (isReady()) {


        }
    }

    public void onDestroy(Activity activity) {
        if (isReady()) {
            if (mBillingClient != null && mBillingClient.isReady()) {
            }
        }
    }

    /**
     * Activity of the latest requestPurchase call, used by listener-driven paths that receive no
     * activity; it is null until the first request, for example during the purchase re-scan that
     * follows setup.
     */
    private Activity eglsPurchaseActivity = null;

    /**
     * 请求Google Play支付，查询商品信息
     */
    public void requestPurchase(Activity activity, String skuType, String sku, String developerPayload, int requestCode, String amount, OnQuerySkuDetailCallback callback) {
        // If the client is absent or disconnected, the failure is reported and a connection is
        // started for the next attempt; the caller must request again because nothing is queued.
        if (isReady()) {
            eglsPurchaseActivity = activity;
            if (mBillingClient == null || !mBillingClient.isReady()) {
                handlePurchaseError(activity, null, "BILLING_INIT_FAILED", true, false);
                startConnection();
                return;
            }

            LogUtil.d("skuType = " + skuType);
            LogUtil.d("sku = " + sku);
            LogUtil.d("developerPayload = " + developerPayload);
            LogUtil.d("requestCode = " + requestCode);
            LogUtil.d("amount = " + amount);

            // These fields are overwritten on every request, so a second request before the first
            // completes replaces the type, payload and callback the listeners will use.
            newSku = sku;
            newSkuType = skuType;
            newDeveloperPayload = developerPayload;
            mOnQuerySkuDetailCallback = callback;


            List<String> skuList = new ArrayList<String>();
            skuList.add(sku);

            querySkuDetails(skuType, skuList);
        }

    }

    /**
     * Checks the connection again, since it can drop between requestPurchase and this call; the
     * result arrives asynchronously in mSkuDetailsResponseListener.
     */
    private void querySkuDetails(String skuType, List<String> skuList) {
        if (isReady()) {
            if (mBillingClient == null || !mBillingClient.isReady()) {
                handlePurchaseError(eglsPurchaseActivity, null, "BILLING_INIT_FAILED", true, false);
                startConnection();
                return;
            }

            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList).setType(skuType);
            //初始化结帐信息
            mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), mSkuDetailsResponseListener);
        }

    }

    public void launchBillingFlow(Activity activity) {
        if (isReady()) {
            if (mBillingClient == null || !mBillingClient.isReady()) {
                handlePurchaseError(activity, null, "BILLING_INIT_FAILED", true, false);
                startConnection();
                return;
            }

            // A null value means no detail query has succeeded yet, reported as
            // BILLING_LAUNCH_FAILED.
            if (mBillingFlowParams != null) {
                mBillingClient.launchBillingFlow(activity, mBillingFlowParams);
            } else {
                handlePurchaseError(activity, null, "BILLING_LAUNCH_FAILED", true, false);
            }
        }
    }


    /**
     * Re-processes purchases Play still holds for a type, on a new thread because queryPurchases
     * is a blocking call. In-app items are all processed, since any still listed have not been
     * consumed; subscriptions are processed only when unacknowledged. Every item goes through with
     * isUnfinished true, so the SDK handler's onFinish is not called for them.
     */
    private void queryPurchase(String skuType) {
        if (isReady()) {
            if (mBillingClient == null || !mBillingClient.isReady()) {
                return;
            }
            final String fSkuType = skuType;
            new Thread(new Runnable() {
                public void run() {
                    Purchase.PurchasesResult result = mBillingClient.queryPurchases(fSkuType);
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {
                            for (Purchase purchase : result.getPurchasesList()) {
                                if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                    handlePurchaseProcess(purchase, skuType, true);
                                } else {
                                    if (!purchase.isAcknowledged()) {
                                        handlePurchaseProcess(purchase, skuType, true);
                                    }
                                }
                            }
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * Calls onFinish only for a purchase from the current flow, and only when trade info exists
     * and an SDK purchase handler is registered; re-processed purchases end silently here.
     */
    private void handlePurchaseFinish(Activity activity, boolean isUnfinished) {
        LogUtil.d(String.valueOf(isUnfinished));
        if (!isUnfinished) {
            if (GamePayment.getInstance().getTradeInfo() != null) {
                if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                    GameSupport.getInstance().getSDKPurchaseHandler().onFinish(activity, true);
                }
            }
        }
    }

    /**
     * 取消内购
     */
    public void handlePurchaseCancel(Activity activity, Purchase purchase) {
        LogUtil.d("Cancel");
        sendPurchaseRecord(purchase, "USER_CANCELED");

        if (GamePayment.getInstance().getTradeInfo() != null) {
            if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                GameSupport.getInstance().getSDKPurchaseHandler().onCancel(activity, true);
            }
        }
    }

    /**
     * 内购失败
     */
    public void handlePurchaseError(Activity activity, Purchase purchase, String errorMsg, boolean sendRecord, boolean isUnfinished) {
        LogUtil.e(errorMsg);
        if (sendRecord) {
            sendPurchaseRecord(purchase, errorMsg);
        }
        if (GamePayment.getInstance().getTradeInfo() != null) {

            if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                GameSupport.getInstance().getSDKPurchaseHandler().onError(activity, true, errorMsg, !isUnfinished);
            }
        }
    }

    /**
     * Only starts a connection when a client exists and is not yet ready, so repeated calls from
     * onResume and the failure paths do not open a second connection.
     */
    private void startConnection() {
        if (mBillingClient != null && !mBillingClient.isReady()) {
            mBillingClient.startConnection(mBillingClientStateListener);
        }
    }

    /**
     * Routes on the Play purchase state: PURCHASED goes to the server notify starting at retry
     * count 0, while UNSPECIFIED and PENDING are reported as errors such as PURCHASE_STATE_2 and
     * left unacknowledged, so a later queryPurchase run sees them again.
     */
    private void handlePurchaseProcess(Purchase purchase, String skuType, boolean isUnfinished) {
        int state = purchase.getPurchaseState();
        LogUtil.d("skuType = " + skuType);
        LogUtil.d("purchaseToken = " + purchase.getPurchaseToken());
        LogUtil.d("state = " + state);
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            handlePurchaseError(eglsPurchaseActivity, purchase, "PURCHASE_STATE_" + state, true, isUnfinished);
        } else if (state == Purchase.PurchaseState.PURCHASED) {
            LogUtil.d("isAcknowledged = " + purchase.isAcknowledged());

            LogUtil.d("GooglePlayHelper -> handlePurchaseProcess():getPurchaseState = " + purchase.getPurchaseState());
            LogUtil.d("GooglePlayHelper -> handlePurchaseProcess():getOriginalJson = " + purchase.getOriginalJson());

            sendPurchaseNotify(purchase, skuType, 0, isUnfinished);
        } else if (state == Purchase.PurchaseState.PENDING) {
            handlePurchaseError(eglsPurchaseActivity, purchase, "PURCHASE_STATE_" + state, true, isUnfinished);
        }
    }

    private void sendPurchaseRecord(Purchase purchase, final String resCode) {

        String eglsOrder = "";
        if (purchase != null) {
            try {
                JSONObject jsonf = new JSONObject(purchase.getOriginalJson());
                eglsOrder = jsonf.optString("obfuscatedAccountId", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            if (GamePayment.getInstance().getTradeInfo() != null) {
                eglsOrder = GamePayment.getInstance().getTradeInfo().getEglsOrderInfo();
            }
        }

        final String finalEglsOrder = eglsOrder;
        new Thread(new Runnable() {
            public void run() {
                PrintWriter out = null;
                HttpURLConnection connection = null;
                StringBuffer buffer = new StringBuffer();
                String urlParams = getPurchaseRecordUrlParamString(purchase, finalEglsOrder, resCode);
                // The logged URL shows the parameters in query form, but the request below sends
                // them as the POST body.
                LogUtil.d("notifyUrl = " + "http://" + GameSettings.passportUrl + "/paycenter/google/notify?" + urlParams);
                try {
                    URL connectUrl = new URL("http://" + GameSettings.passportUrl + "/paycenter/google/notify");
                    connection = (HttpURLConnection) connectUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParams);
                    out.flush();
                    int responseCode = connection.getResponseCode();
                    LogUtil.d("responseCode = " + responseCode);

                } catch (ProtocolException protocolException) {
                    LogUtil.e("e = " + protocolException.getMessage());
                } catch (MalformedURLException malformedURLException) {
                    LogUtil.e("e = " + malformedURLException.getMessage());
                } catch (IOException e) {
                    LogUtil.e("e = " + e.getMessage());
                } finally {
                    connection.disconnect();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }).start();

    }

    /**
     * Posts a purchased item to the pay center on a new thread. Status 200 leads to acknowledge
     * and consume; any other status or an I/O, protocol or URL exception hands off to
     * handlePurchaseNotifyRetry with resendTag increased by one.
     */
    private void sendPurchaseNotify(Purchase purchase, final String skuType, final int resendTag, final boolean isUnfinished) {

        new Thread(new Runnable() {
            public void run() {
                LogUtil.d("skuType = " + skuType);
                LogUtil.d("purchaseToken = " + purchase.getPurchaseToken());

                PrintWriter out = null;
                HttpURLConnection connection = null;
                StringBuffer buffer = new StringBuffer();
                String urlParams = getPurchaseNotifyUrlParamString(purchase);
                LogUtil.d("notifyUrl = " + "http://" + GameSettings.passportUrl + "/paycenter/google/notify?" + urlParams);
                try {
                    URL connectUrl = new URL("http://" + GameSettings.passportUrl + "/paycenter/google/notify");
                    connection = (HttpURLConnection) connectUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParams);
                    out.flush();
                    int responseCode = connection.getResponseCode();
                    LogUtil.d("responseCode = " + responseCode);
                    if (responseCode == 200) {
                        handlePurchaseNotifyFinished(purchase, skuType, isUnfinished);
                    } else {
                        handlePurchaseNotifyRetry(purchase, skuType, (resendTag + 1));
                    }

                } catch (ProtocolException protocolException) {
                    LogUtil.e("e = " + protocolException.getMessage());
                    handlePurchaseNotifyRetry(purchase, skuType, (resendTag + 1));
                } catch (MalformedURLException malformedURLException) {
                    LogUtil.e("e = " + malformedURLException.getMessage());
                    handlePurchaseNotifyRetry(purchase, skuType, (resendTag + 1));
                } catch (IOException e) {
                    LogUtil.e("e = " + e.getMessage());
                    handlePurchaseNotifyRetry(purchase, skuType, (resendTag + 1));
                } finally {
                    connection.disconnect();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }).start();

    }

    /**
     * Runs on the notify thread, so the sleep blocks that worker and not the caller. The handler
     * gets onTry on every failure, and an error (without a record) only on the first. Tags 1 to 5
     * wait tag times 15 s, i.e. 15, 30, 45, 60 and 75 s, 225 s in all, before resending with
     * isUnfinished true; the sixth failure gives up and re-scans the type with queryPurchase,
     * which starts again at tag 0.
     */
    private void handlePurchaseNotifyRetry(Purchase purchase, String skuType, final int resendTag) {
        LogUtil.d("skuType = " + skuType);
        LogUtil.d("purchaseToken = " + purchase.getPurchaseToken());
        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onTry();
        }

        if (resendTag == 1) {
            handlePurchaseError(eglsPurchaseActivity, purchase, "PURCHASE_NOTIFY_FAILED", false, false);
        }

        if (resendTag <= 5) {
            try {
                // Example: resendTag 3 sleeps 3 * 15 * 1000 = 45000 ms.
                Thread.sleep(resendTag * 15 * 1000);
                sendPurchaseNotify(purchase, skuType, resendTag, true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            queryPurchase(skuType);
        }
    }

    /**
     * Runs only after the server answered 200. If the client is disconnected it returns without
     * acknowledging, so the purchase stays with Play and is picked up by a later queryPurchase.
     * Already-acknowledged purchases skip straight to the consume step.
     */
    private void handlePurchaseNotifyFinished(final Purchase purchase, final String skuType, final boolean isUnfinished) {

        if (mBillingClient == null || !mBillingClient.isReady()) {
            return;
        }

        LogUtil.d("skuType = " + skuType);
        LogUtil.d("purchaseToken = " + purchase.getPurchaseToken());

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    LogUtil.d("responseCode = " + billingResult.getResponseCode());
                    // Continues whatever the acknowledge result code is; the code is only logged.
                    handleAcknowledgePurchaseFinished(purchase, skuType, isUnfinished);
                }
            };
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);

        } else {
            handleAcknowledgePurchaseFinished(purchase, skuType, isUnfinished);
        }
    }

    /**
     * In-app items are consumed so they can be bought again, and the finish runs after the consume
     * callback whatever its code; subscriptions are not consumed and finish at once.
     */
    private void handleAcknowledgePurchaseFinished(Purchase purchase, final String skuType, final boolean isUnfinished) {

        LogUtil.d("skuType = " + skuType);
        LogUtil.d("purchaseToken = " + purchase.getPurchaseToken());

        if (skuType.equals(BillingClient.SkuType.INAPP)) {

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    LogUtil.d("responseCode = " + billingResult.getResponseCode());
                    handlePurchaseFinish(eglsPurchaseActivity, isUnfinished);
                }
            };
            mBillingClient.consumeAsync(consumeParams, consumeListener);
        } else {
            handlePurchaseFinish(eglsPurchaseActivity, isUnfinished);
        }
    }

    /**
     * Builds the form-encoded body for a record with seven fields; with a null purchase, the Play
     * fields are sent as empty strings. If an encode call throws, the exception is caught and the
     * text built so far is returned, so later fields are left off.
     */
    private String getPurchaseRecordUrlParamString(Purchase purchase, String eglsOrder, String resCode) {
        String packageName = GameSettings.packageName;
        String orderId = "";
        String signature = "";
        String dataJsonString = "";
        String purchaseTime = "";

        if (purchase != null) {
            orderId = purchase.getOrderId();
            signature = purchase.getSignature();
            dataJsonString = purchase.getOriginalJson();
            purchaseTime = purchase.getPurchaseTime() + "";
        }


        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("appId=" + URLEncoder.encode(packageName, "utf-8") + "&");
            buffer.append("orderId=" + URLEncoder.encode(orderId, "utf-8") + "&");
            buffer.append("signature=" + URLEncoder.encode(signature, "utf-8") + "&");
            buffer.append("data=" + URLEncoder.encode(dataJsonString, "utf-8") + "&");
            buffer.append("purchaseTime=" + URLEncoder.encode(purchaseTime, "utf-8") + "&");
            buffer.append("eglsOrder=" + URLEncoder.encode(eglsOrder, "utf-8") + "&");
            buffer.append("code=" + URLEncoder.encode(resCode, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Builds the same seven-field body as a record but with code fixed to OK, which the server
     * receives for each delivered purchase; eglsOrder is read from the purchase JSON, falling back
     * to an empty string when the key is absent.
     */
    private String getPurchaseNotifyUrlParamString(Purchase purchase) {
        String packageName = GameSettings.packageName;
        String orderId = "";
        String signature = "";
        String dataJsonString = "";
        String purchaseTime = "";

        if (purchase != null) {
            orderId = purchase.getOrderId();
            signature = purchase.getSignature();
            dataJsonString = purchase.getOriginalJson();
            purchaseTime = purchase.getPurchaseTime() + "";
        }


        String eglsOrder = "";

        try {
            JSONObject jsonf = new JSONObject(purchase.getOriginalJson());
            eglsOrder = jsonf.optString("obfuscatedAccountId", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("appId=" + URLEncoder.encode(packageName, "utf-8") + "&");
            buffer.append("orderId=" + URLEncoder.encode(orderId, "utf-8") + "&");
            buffer.append("signature=" + URLEncoder.encode(signature, "utf-8") + "&");
            buffer.append("data=" + URLEncoder.encode(dataJsonString, "utf-8") + "&");
            buffer.append("purchaseTime=" + URLEncoder.encode(purchaseTime, "utf-8") + "&");
            buffer.append("eglsOrder=" + URLEncoder.encode(eglsOrder, "utf-8") + "&");
            buffer.append("code=" + URLEncoder.encode("OK", "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Implemented by the caller of requestPurchase and fired once the billing flow params have
     * been built, as the signal that launchBillingFlow may be called.
     */
    public interface OnQuerySkuDetailCallback {
        abstract void onResponse();
    }

}
