// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): records each shown content in
// getSharedContents() and answers from it, through the activity's onActivityResult, as Facebook's screen does:
// posted when it holds a link or pictures, an error when it doesn't. Not the real SDK.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    public static final int REQUEST_CODE = 64207;

    private static final List<ShareContent> SHARED_CONTENTS = new ArrayList<>();

    private static boolean showable = true;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * contentType is ignored here, unlike the Facebook SDK, whose canShow answers for each content
     * type.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return showable;
    }

    /** Stand-in side: whether canShow answers true, as on a device where Facebook can show the share (the default). */
    public static void setCanShow(boolean canShow) {
        showable = canShow;
    }

    /** The contents shown so far, oldest first. */
    public static List<ShareContent> getSharedContents() {
        return SHARED_CONTENTS;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        SHARED_CONTENTS.add(content);
        final Intent data = new Intent();
        if (!content.isComplete()) {
            data.putExtra("error", "nothing to share");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.Impl.deliver(activity, REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}
