/*
 * Singleton that starts AppsFlyer from the application's meta-data and then checks isEnable before
 * every AppsFlyer call. initApplication must run first. It stores the Application that the track
 * methods use as context, and it registers a listener that caches the attribution result in
 * conversionCode and conversionData. Once a result has arrived, sendDeepLinkData hands that cached
 * result to the game's handler, tagged with the publishment area. Both purchase events start from
 * one base map of revenue, currency and order id.
 */
package com.velvorix.support.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.Event;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.base.Meta;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer归因统计的包装类，meta-data appsflyer_enable为true时生效
 */
public class AppsFlyerHelper {
    /**
     * Created lazily under the class lock, so every caller shares one instance and its cached
     * attribution state.
     */
    private static AppsFlyerHelper instance;

    private boolean isEnable = false;
    private Application mApplication;
    // 归因数据：成功时为数据，失败时为空
    private int conversionCode = -1;
    private Map<String, String> conversionData = new HashMap<>();

    public static synchronized AppsFlyerHelper getInstance() {
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }

    public void initApplication(Application application) {
        mApplication = application;
        isEnable = AppUtil.getAppMeta(application).getBoolean(Meta.CHANNEL_APPSFLYER_ENABLE, false);
        String devKey = AppUtil.getAppMeta(application).getString(Meta.CHANNEL_APPSFLYER_DEV_KEY, "");
        LogUtil.d("isEnable = " + isEnable + ",devKey = " + devKey);
        // Needs both the flag and a non-empty dev key. If either is missing, isEnable ends up
        // false and AppsFlyer is neither initialized nor started.
        if (!isEnable || FormatUtil.isEmpty(devKey)) {
            isEnable = false;
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // A fresh map replaces the old one rather than merging into it; String.valueOf
                // turns a null value into the text "null".
                conversionData = new HashMap<>();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    conversionData.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                conversionCode = Action.Response.SUCCESS.ordinal();
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.e("errorMessage = " + errorMessage);
                // conversionData keeps its earlier contents, which are empty unless a success came
                // first, so the game gets the FAIL code with that map.
                conversionCode = Action.Response.FAIL.ordinal();
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
                conversionData = new HashMap<>(data);
                conversionCode = Action.Response.SUCCESS.ordinal();
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                // Only logged; conversionCode is left unchanged here.
                LogUtil.e("errorMessage = " + errorMessage);
            }
        }, application);
        AppsFlyerLib.getInstance().start(application);
    }

    /**
     * 把归因（深度链接）数据交给游戏
     */
    public void sendDeepLinkData(Activity activity) {
        // Before any callback, conversionCode is -1, so nothing is sent. After
        // onConversionDataFail it holds the FAIL ordinal, which is not negative, so the result is
        // sent.
        if (!isEnable || conversionCode < 0) {
            return;
        }
        // Skipped quietly when the game has set no handler; the cached result stays and can be
        // sent on a later call.
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleAppsFlyerData(conversionCode, GameSettings.publishmentArea, conversionData);
        }
    }

    public void setCustomerUserId(String openId) {
        if (isEnable) {
            AppsFlyerLib.getInstance().setCustomerUserId(openId);
        }
    }

    public void trackEventVisitFansite() {
        // mApplication is null until initApplication runs; in that case trackEvent drops the
        // event.
        trackEvent(mApplication, "af_visit_fansite", new HashMap<String, Object>());
    }

    public void trackEventOneCallLogin() {
        trackEvent(mApplication, Event.NAME_APPSFLYER_LOGIN, new HashMap<String, Object>());
    }

    public void trackEventPurchase(String amount, String eglsOrderId) {
        trackEvent(mApplication, "af_purchase", purchaseValues(amount, eglsOrderId));
    }

    /**
     * Uses the Application passed in rather than mApplication, but is still dropped when isEnable
     * is false.
     */
    public void handleGooglePlayPurchase(Application application, String eglsOrderId, String productId, String amount, String signature, String originalJson) {
        Map<String, Object> values = purchaseValues(amount, eglsOrderId);
        values.put("af_content_id", productId);
        values.put("af_receipt", originalJson);
        values.put("af_signature", signature);
        trackEvent(application, "af_purchase", values);
    }

    /**
     * Builds a new mutable map on each call, so handleGooglePlayPurchase can add its receipt keys
     * without touching any other event's values.
     */
    private static Map<String, Object> purchaseValues(String amount, String eglsOrderId) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", amount);
        values.put("af_currency", GameSettings.payCurrency);
        values.put("af_order_id", eglsOrderId);
        return values;
    }

    private void trackEvent(Context context, String eventName, Map<String, Object> values) {
        LogUtil.d("eventName = " + eventName);
        // The event name is logged even when tracking is off or the context is null.
        if (isEnable && context != null) {
            AppsFlyerLib.getInstance().logEvent(context, eventName, values);
        }
    }
}
