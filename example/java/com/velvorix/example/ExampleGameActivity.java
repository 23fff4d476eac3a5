/*
 * Records every callback the SDK raises into a thread-safe list and also prints it, so a host can
 * poll the list for results. onCreate registers the handler with GamePlatform before it hands over
 * the activity. onResume, onPause and onDestroy each forward to GamePlatform after the framework's
 * own super call, so the SDK sees every lifecycle step in the same order the activity does.
 */
package com.velvorix.example;

import android.app.Activity;
import android.os.Bundle;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.interfaces.SDKActionHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The example game's one Activity: sets the SDK's handler and forwards its lifecycle, as a game does. */
public class ExampleGameActivity extends Activity {

    /** Each callback the handler received, in order (the SDK calls some from its own threads). */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Adds to the list before printing, so a poller that matches entries by prefix (as
     * ExampleLauncher.waitFor does with startsWith) can see the entry as soon as it exists.
     */
    private void print(String callback) {
        received.add(callback);
        System.out.println("[game] " + callback);
    }

    private final SDKActionHandler handler = new SDKActionHandler() {
        public void onHandleInit(int code, String message) { print("onHandleInit(" + code + ", " + message + ")"); }
        // The fields are joined with ", " in this order, so splitting the entry on ", " puts
        // loginType at index 3; the launcher reads that index and expects "0" for a guest login.
        public void onHandleLogin(int code, String token, String uid, String loginType, String name, String message) {
            print("onHandleLogin(" + code + ", " + token + ", " + uid + ", " + loginType + ", " + name + ", " + message + ")");
        }
        public void onHandleAgreement(boolean isAgreed) { print("onHandleAgreement(" + isAgreed + ")"); }
        // Only the code and message are recorded here; the TradeInfo itself is not printed.
        public void onHandlePurchase(int code, TradeInfo tradeInfo, String message) { print("onHandlePurchase(" + code + ", " + message + ")"); }
        public void onHandleLogout() { print("onHandleLogout()"); }
        public void onHandleTokenFailure() { print("onHandleTokenFailure()"); }
        public void onHandleProfile(int code, String message) { print("onHandleProfile(" + code + ", " + message + ")"); }
        public void onHandleExit(boolean isForceTriggerExit) { print("onHandleExit(" + isForceTriggerExit + ")"); }
        // areaCode is received but left out of the recorded text.
        public void onHandleAppsFlyerData(int code, int areaCode, Map<String, String> data) { print("onHandleAppsFlyerData(" + code + ", " + data + ")"); }
        public void onHandleShare(int code, int type, String message) { print("onHandleShare(" + code + ", " + type + ")"); }
        public void onHandleChannelBind(int code, String type, String uid, String message) { print("onHandleChannelBind(" + code + ", " + type + ")"); }
        public void onAdClose() { print("onAdClose()"); }
        public void onAdError() { print("onAdError()"); }
        public void onAdShow() { print("onAdShow()"); }
        public void onAdSkip() { print("onAdSkip()"); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is set first, so it is already in place when GamePlatform.onCreate first
        // sees this activity.
        GamePlatform.setSDKActionHandler(handler);
        GamePlatform.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePlatform.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GamePlatform.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GamePlatform.onDestroy(this);
    }
}
