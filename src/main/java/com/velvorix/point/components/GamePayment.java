/*
 * Runs store billing for the game. It registers one purchase callback with GameSupport, and for
 * any publishment other than CN with Google Pay enabled it forwards Application and Activity
 * lifecycle events to GooglePlayHelper. The trade stored through setTradeInfo is state shared with
 * that callback, which reads it whenever a purchase finishes, is cancelled or fails. The callback
 * logs each outcome to Facebook and also logs finished ones to AppsFlyer. It then reports the
 * outcome to the game's SDKActionHandler with a code: 0 finished, 1 cancelled, 2 error. onCreate
 * has to run before a payment so that the callback is registered.
 */
package com.velvorix.point.components;

import android.app.Activity;
import android.app.Application;

import com.velvorix.point.google.GooglePlayHelper;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.components.GameTracker;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.interfaces.SDKPurchaseHandler;
import com.velvorix.support.utils.LogUtil;

import java.math.BigDecimal;

/**
 * One shared instance, obtained through getInstance. Its trade field outlives a single purchase
 * and changes only through setTradeInfo.
 */
public class GamePayment {

    private static GamePayment instance;

    /**
     * 購買產品訊息物件
     */
    private TradeInfo mTradeInfo = null;

    private GamePayment() {

    }

    /**
     * Lazily creates the single instance. It is synchronized so that two threads calling it at the
     * same time cannot build two instances with separate trade state.
     */
    public static synchronized GamePayment getInstance() {
        if(instance == null) {
            instance = new GamePayment();
        }
        return instance;
    }

    /**
     * TW, KR and every other non-CN publishment all hand the Application to GooglePlayHelper in
     * the same way. A CN publishment initializes nothing here.
     */
    public void initApplication(Application application) {
        if(!GameSupport.getInstance().isCNPublishment()) {
            if(GameSupport.getInstance().isTWPublishment()) {
                GooglePlayHelper.getInstance().initApplication(application);
            } else if(GameSupport.getInstance().isKRPublishment()) {
                GooglePlayHelper.getInstance().initApplication(application);
            } else {
                // OT
                GooglePlayHelper.getInstance().initApplication(application);
            }
        }
    }

    /**
     * The anonymous handler reads this instance's mTradeInfo at the moment each callback fires,
     * not at registration. A trade set after onCreate is therefore still seen.
     */
    public void onCreate(final Activity context) {
        GameSupport.getInstance().setSDKPurchaseHandler(new SDKPurchaseHandler() {
            @Override
            public void onStart() {
                LogUtil.d("Start");
            }

            @Override
            public void onTry() {
                LogUtil.d("Try");
            }

            // Logs a cancelled event when a trade is known, then sends code 1 with no trade and an
            // empty message. The given activity is finished last, and only when finish is true.
            @Override
            public void onCancel(Activity activity, boolean finish) {
                LogUtil.d("Cancel");
                if(mTradeInfo != null) {
                    FacebookLogger.getInstance().logPurchaseCancelledEvent(1, mTradeInfo.getProductId(), mTradeInfo.getEglsOrderInfo(), GameSettings.payCurrency);
                }
                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandlePurchase(1, null, "");
                }
                if(activity != null && finish) {
                    activity.finish();
                }
            }

            @Override
            public void onFinish(Activity activity, boolean finish) {
                LogUtil.d("Finish");
                if(mTradeInfo != null) {
                    // AppsFlyer gets the purchase unless it went through Google Pay with flag 0.
                    // For example, Google Pay with flag 0 skips AppsFlyer but still logs to
                    // Facebook, while a non-Google payment reaches both.
                    if(!GameSupport.getInstance().isGooglePay() || mTradeInfo.getFlag() != 0) {
                        GameTracker.getAppsFlyerHelper().trackEventPurchase(mTradeInfo.getAmount(), mTradeInfo.getEglsOrderInfo());
                    }
                    // getAmount must hold a numeric string such as "4.99", which becomes
                    // BigDecimal 4.99 by way of a double. A non-numeric amount makes
                    // Double.parseDouble throw NumberFormatException, so the action handler below
                    // is then not called.
                    FacebookLogger.getInstance().logPurchasedEvent(1, mTradeInfo.getProductId(), mTradeInfo.getEglsOrderInfo(), GameSettings.payCurrency, BigDecimal.valueOf(Double.parseDouble(mTradeInfo.getAmount())));
                }
                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                    // Code 0 carries the current trade object, or null when none was set.
                    GameSupport.getInstance().getSDKActionHandler().onHandlePurchase(0, mTradeInfo, "");
                }
                if(activity != null && finish) {
                    activity.finish();
                }
            }

            @Override
            public void onError(Activity activity, boolean finish, String message, boolean release) {
                // Unlike the other outcomes, an error finishes the activity first and only then
                // logs and notifies.
                LogUtil.e(message);
                if(activity != null && finish) {
                    activity.finish();
                }
                if(mTradeInfo != null) {
                    FacebookLogger.getInstance().logPurchaseCancelledEvent(1, mTradeInfo.getProductId(), mTradeInfo.getEglsOrderInfo(), GameSettings.payCurrency);
                }
                // The game hears of the error, with code 2 and the message, only when release is
                // true. Otherwise only the log line and the Facebook event happen.
                if(release && GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandlePurchase(2, null, message);
                }
            }
        });

        // Nothing happens for CN. For TW, KR and other publishments, GooglePlayHelper is driven
        // only when isGooglePay is true.
        if(!GameSupport.getInstance().isCNPublishment()) {
            if(GameSupport.getInstance().isTWPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onCreate(context);
                }
            } else if(GameSupport.getInstance().isKRPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onCreate(context);
                }
                GameSupport.getInstance().isOneStorePay();
            } else {
                // OT
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onCreate(context);
                }
            }
        }
    }

    /**
     * Forwards resume to GooglePlayHelper under the same publishment and Google Pay checks as
     * onCreate.
     */
    public void onResume(final Activity context) {
        if(!GameSupport.getInstance().isCNPublishment()) {
            if(GameSupport.getInstance().isTWPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onResume(context);
                }
            } else if(GameSupport.getInstance().isKRPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onResume(context);
                }
                GameSupport.getInstance().isOneStorePay();
            } else {
                // OT
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onResume(context);
                }
            }
        }
    }

    /**
     * Forwards pause under the same checks as onCreate and onResume.
     */
    public void onPause(final Activity context) {
        if(!GameSupport.getInstance().isCNPublishment()) {
            if(GameSupport.getInstance().isTWPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onPause(context);
                }
            } else if(GameSupport.getInstance().isKRPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onPause(context);
                }
                GameSupport.getInstance().isOneStorePay();
            } else {
                // OT
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onPause(context);
                }
            }
        }
    }

    /**
     * Forwards destroy under the same checks as the other lifecycle methods.
     */
    public void onDestroy(final Activity context) {
        if(!GameSupport.getInstance().isCNPublishment()) {
            if(GameSupport.getInstance().isTWPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onDestroy(context);
                }
            } else if(GameSupport.getInstance().isKRPublishment()) {
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onDestroy(context);
                }
                GameSupport.getInstance().isOneStorePay();
            } else {
                // OT
                if(GameSupport.getInstance().isGooglePay()) {
                    GooglePlayHelper.getInstance().onDestroy(context);
                }
            }
        }
    }

    public void release(Activity context) {
        if(!GameSupport.getInstance().isCNPublishment() && !GameSupport.getInstance().isTWPublishment()) {
            GameSupport.getInstance().isKRPublishment();
        }
    }

    /**
     * Must be called before the payment flow reports back. The stored trade stays after a finish,
     * cancel or error until it is replaced. Passing null stops the Facebook and AppsFlyer logging
     * for later outcomes.
     */
    public void setTradeInfo(TradeInfo info) {
        this.mTradeInfo = info;
    }

    /**
     * Returns the stored trade as is, which may be null.
     */
    public TradeInfo getTradeInfo() {
        return this.mTradeInfo;
    }

}
