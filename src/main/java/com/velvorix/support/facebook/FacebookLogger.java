/*
 * Forwards game analytics events to the Facebook App Events SDK through one lazily created
 * instance. checkState(Activity) must run before any event is sent. It enables logging only when
 * the facebook_logger_enable meta flag is set, GameSupport reports Google Pay, and
 * GameSettings.facebookAppId is non-empty, and only then does it build the AppEventsLogger. Each
 * log method checks readiness and the Google Pay flag again, packs its arguments into a Bundle
 * under fb_ keys, sends the event and echoes the values to the debug log. Calls made while not
 * ready are dropped without any error.
 */
package com.velvorix.support.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookLogger {



	private static final int RESULT_INIT_FACEBOOK_LOGGER_SUCCESS = 0;
	private static final int RESULT_INIT_FACEBOOK_LOGGER_WITHOUT_APPID = 1;
	private static final int RESULT_INIT_FACEBOOK_LOGGER_NOT_ENABLE = 2;

	/**
	 * Readiness flag, set only by checkState(Activity). It is true only when mLogger has been
	 * created for the configured app id.
	 */
	private boolean checkState = false;
	private boolean isEnable = false;

	/**
	 * Null until checkState succeeds. The log methods use it only after isReady() returns true.
	 */
	private AppEventsLogger mLogger = null;

	private static FacebookLogger instance = null;

	private FacebookLogger() {
	}

	/**
	 * Synchronized so that concurrent first calls still share a single instance.
	 */
	public synchronized static FacebookLogger getInstance() {
		if (instance == null)
			instance = new FacebookLogger();
		return instance;
	}
	
	public boolean isReady() {
		return checkState;
	}

	public void checkState(Activity activity) {
		// The flag defaults to false when the meta entry is absent, which leaves the logger
		// disabled.
		isEnable = AppUtil.getAppMeta(activity).getBoolean("facebook_logger_enable", false);
		// Both the meta flag and Google Pay must hold. On the failing paths readiness is cleared,
		// and a logger built by an earlier call stays in the field but is no longer reached.
		if (isEnable && GameSupport.getInstance().isGooglePay()) {
			if (FormatUtil.isEmpty(GameSettings.facebookAppId)) {
				LogUtil.d("Without appid");
				checkState = false;
			} else {
				LogUtil.d(GameSettings.facebookAppId);
				checkState = true;
				// The logger is bound to this activity context and the configured app id.
				mLogger = AppEventsLogger.newLogger(activity, GameSettings.facebookAppId);
			}
		} else {
			LogUtil.d("Disable");
			checkState = false;
		}
	}

	public void logCompletedRegistrationEvent(String registrationMethod) {
		// The Google Pay check runs on every call, so events stop whenever GameSupport stops
		// reporting Google Pay, even after a successful checkState.
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putString("fb_registration_method", registrationMethod);
			mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, arg);
			LogUtil.d(registrationMethod);
		}
	}

	public void logSpentCreditsEvent(String contentId, String contentType, double totalValue) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putString("fb_content_id", contentId);
			arg.putString("fb_content_type", contentType);
			// This overload passes totalValue as the event's value to sum, while content id and
			// type travel as parameters.
			mLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, totalValue, arg);
			LogUtil.d("contentId = " + contentId);
			LogUtil.d("contentType = " + contentType);
			LogUtil.d("totalValue = " + totalValue);
		}
	}

	public void logAchievedLevelEvent(String level) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putString("fb_level", level);
			mLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, arg);
			LogUtil.d("level = " + level);
		}
	}

	public void logUnlockedAchievementEvent(String description) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putString("fb_description", description);
			mLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, arg);
			LogUtil.d("description = " + description);
		}
	}

	public void logCompletedTutorialEvent(String contentId, boolean success) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putString("fb_content_id", contentId);
			// The boolean is sent as an int, 1 for true and 0 for false.
			arg.putInt("fb_success", success ? 1 : 0);
			mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, arg);
			LogUtil.d("contentId = " + contentId);
			LogUtil.d("success = " + success);
		}
	}

	public void logInitiatedCheckoutEvent(String contentId, String contentType, int numItems, boolean paymentInfoAvailable, String currency, double totalPrice) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putString("fb_content_id", contentId);
			arg.putString("fb_content_type", contentType);
			arg.putInt("fb_num_items", numItems);
			arg.putInt("fb_payment_info_available", paymentInfoAvailable ? 1 : 0);
			arg.putString("fb_currency", currency);
			// totalPrice becomes the value to sum. The currency code goes only into the
			// parameters, not into the value.
			mLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, arg);
			LogUtil.d("contentId = " + contentId);
			LogUtil.d("contentType = " + contentType);
			LogUtil.d("numItems = " + numItems);
			LogUtil.d("paymentInfoAvailable = " + paymentInfoAvailable);
			LogUtil.d("currency = " + currency);
			LogUtil.d("totalPrice = " + totalPrice);
		}
	}

	public void logPurchasedEvent(int numItems, String contentType, String contentId, String currency, BigDecimal price) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putInt("fb_num_items", numItems);
			arg.putString("fb_content_type", contentType);
			arg.putString("fb_content_id", contentId);
			arg.putString("fb_currency", currency);
			// Currency.getInstance throws for a null code or one that is not an ISO 4217 code. The
			// exception is raised before the purchase is sent and before anything is logged.
			mLogger.logPurchase(price, Currency.getInstance(currency), arg);
			LogUtil.d("numItems = " + numItems);
			LogUtil.d("contentType = " + contentType);
			LogUtil.d("contentId = " + contentId);
			LogUtil.d("currency = " + currency);
			LogUtil.d("price = " + price);
		}
	}

	public void logPurchaseCancelledEvent(int numItems, String contentType, String contentId, String currency) {
		if (isReady() && GameSupport.getInstance().isGooglePay()) {
			Bundle arg = new Bundle();
			arg.putInt("fb_num_items", numItems);
			arg.putString("fb_content_type", contentType);
			arg.putString("fb_content_id", contentId);
			arg.putString("fb_currency", currency);
			// This is a custom event name rather than an SDK constant, and it is sent with no
			// value to sum.
			mLogger.logEvent("custom_purchase_cancelled_event", arg);
			LogUtil.d("numItems = " + numItems);
			LogUtil.d("ontentType = " + contentType);
			LogUtil.d("contentId = " + contentId);
			LogUtil.d("currency = " + currency);
		}
	}

	

}
