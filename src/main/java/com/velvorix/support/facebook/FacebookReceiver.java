/*
 * Subclasses the Facebook SDK broadcast receiver to write each app call's success or failure,
 * keyed by its call id, to the debug log.
 */
package com.velvorix.support.facebook;

import android.os.Bundle;

import com.velvorix.support.utils.LogUtil;
import com.facebook.FacebookBroadcastReceiver;

public class FacebookReceiver extends FacebookBroadcastReceiver {
	protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
		LogUtil.d(String.format("Photo uploaded by call " + appCallId + " succeeded."));
	}

	protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
		LogUtil.d(String.format("Photo uploaded by call " + appCallId + " failed."));
	}
}
