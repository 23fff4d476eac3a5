// Stand-in for the Facebook SDK's GameRequestDialog (com.facebook.share.widget): records the shown request in
// getLastRequest(); it stays pending until the caller, acting as the user picking friends, calls
// sendRequest(recipients) or cancelRequest(). The answer goes back through the activity's onActivityResult.
// Not the real SDK.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    public static final int REQUEST_CODE = 64208;

    private static Activity pendingActivity = null;
    private static GameRequestContent lastRequest = null;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static GameRequestContent getLastRequest() {
        return lastRequest;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Result(data.getStringArrayListExtra("to")));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        lastRequest = content;
        pendingActivity = activity;
    }

    /** The user sends the request to these friends. */
    public static void sendRequest(List<String> recipients) {
        Intent data = new Intent();
        data.putStringArrayListExtra("to", new ArrayList<>(recipients));
        answer(Activity.RESULT_OK, data);
    }

    /** The user closes the dialog. */
    public static void cancelRequest() {
        answer(Activity.RESULT_CANCELED, null);
    }

    private static void answer(int resultCode, Intent data) {
        Activity activity = pendingActivity;
        if (activity == null) {
            throw new IllegalStateException("no game request is pending");
        }
        pendingActivity = null;
        CallbackManager.Impl.deliver(activity, REQUEST_CODE, resultCode, data);
    }

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
