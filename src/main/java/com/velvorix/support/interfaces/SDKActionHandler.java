/*
 * Callback surface an implementer fills in to receive results for initialization, login
 * credentials, agreement choice, purchases carrying a TradeInfo, logout, token failure, profile,
 * exit, string-keyed AppsFlyer data with an area code, sharing and channel binding, plus four
 * argument-less ad events. Most result methods pair an integer code with message data.
 */
package com.velvorix.support.interfaces;

import com.velvorix.support.beans.TradeInfo;

import java.util.Map;

public interface SDKActionHandler {
    void onHandleInit(int code, String message);

    void onHandleLogin(int code, String uid, String accessToken, String loginType, String productId, String absTimestamp);

    void onHandleAgreement(boolean isAgreed);

    void onHandlePurchase(int code, TradeInfo tradeInfo, String message);

    void onHandleLogout();

    void onHandleTokenFailure();

    void onHandleProfile(int code, String message);

    void onHandleExit(boolean isForceTriggerExit);

    void onHandleAppsFlyerData(int code, int areaCode, Map<String, String> data);

    void onHandleShare(int code, int type, String message);

    void onHandleChannelBind(int code, String type, String uid, String message);

    void onAdClose();

    void onAdError();

    void onAdShow();

    void onAdSkip();
}
