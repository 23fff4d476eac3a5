package com.velvorix.support.line;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.velvorix.support.R;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

public class LINEHelper {
    /**
     * Kept from the last requestLogin call; onActivityResult reports the login outcome to it, so a
     * later request replaces the earlier listener.
     */
    private LINESignInCallback mLINESignInCallback = null;
    /**
     * Replaced by each share call and cleared in onDestroy; the share methods report through this
     * field rather than their parameter.
     */
    private LINEShareCallback mLINEShareCallback = null;
    /**
     * Built in checkState; requestLogin reads its cached token and profile to skip the login
     * screen.
     */
    private LineApiClient mLineApiClient = null;
    /**
     * True only after checkState found a non-empty channel id; requestLogin and onActivityResult
     * do nothing while it is false.
     */
    private boolean checkState = false;
    /**
     * When true, requestLogin ignores any cached session and goes straight to the login screen; a
     * successful login resets it to false.
     */
    private boolean isNeedLogout = false;

    private LINEHelper() {
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static LINEHelper instance = null;

    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two racing threads from each constructing one.
     */
    public static LINEHelper getInstance() {
        if (instance == null) {
            synchronized (LINEHelper.class) {
                if (instance == null) {
                    instance = new LINEHelper();
                }
            }
        }
        return instance;
    }

    // 各個狀態值
    private final static int RESULT_INIT_LINE_SUCCESS = 0;
    private final static int RESULT_INIT_LINE_WITHOUT_CHANNEL_ID = 1;
    private final static int RESULT_INIT_LINE_WITHOUT_SECRET = 2;
    private final static int RESULT_INIT_LINE_WITHOUT_APP = 3;

    /**
     * Must be called before login: an empty channel id leaves the helper not ready, otherwise the
     * client is built with the application context rather than the activity.
     */
    public void checkState(Activity activity) {
        if (FormatUtil.isEmpty(GameSettings.lineChannelId)) {
            LogUtil.d("Without channel id");
            checkState = false;
            return;
        } else {
            LogUtil.d(GameSettings.lineChannelId);
            // init line api client
            mLineApiClient =
                    new LineApiClientBuilder(activity.getApplicationContext(), GameSettings.lineChannelId)
                            .build();
            checkState = true;
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * Only drops the share callback; the sign-in callback and the API client survive.
     */
    public void onDestroy(Activity activity) {
        mLINEShareCallback = null;
    }

    /**
     * Ignores all results until checkState succeeded and handles only request code 99699, the one
     * handleLoginRequest uses.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!isReady()) {
            return;
        }

        // request code of the LINE login activity
        if (requestCode == 99699) {
            // The response code picks the callback: SUCCESS extracts token, user id and display
            // name; CANCEL calls onCancel; any other code sends the error data as text to onError.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    handleLoginSuccess(
                            result.getLineCredential().getAccessToken().getTokenString(),
                            result.getLineProfile().getUserId(),
                            result.getLineProfile().getDisplayName()
                    );
                    break;

                case CANCEL:
                    // Login canceled by user
                    if (mLINESignInCallback != null) {
                        mLINESignInCallback.onCancel();
                    }
                    break;

                default:
                    // Login canceled due to other error
                    if (mLINESignInCallback != null) {
                        mLINESignInCallback.onError(result.getErrorData().toString());
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing when not ready or when activity is null. The session check runs on the
     * AsyncTask thread pool because the client calls may block, so handleLoginSuccess and
     * handleLoginRequest run on that pool thread and the success callback does not arrive on the
     * main thread.
     */
    public void requestLogin(final Activity activity, final LINESignInCallback mLINESignInCallback) {
        if (!isReady() || activity == null) {
            return;
        }
        this.mLINESignInCallback = mLINESignInCallback;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isNeedLogout) {
                        handleLoginRequest(activity);
                    } else if (mLineApiClient == null || mLineApiClient.getProfile() == null || mLineApiClient.getCurrentAccessToken() == null) {
                        LogUtil.e("No data");
                        handleLoginRequest(activity);
                    } else {
                        String accessToken = mLineApiClient.getCurrentAccessToken().getResponseData().getTokenString();
                        LogUtil.d("accessToken received");
                        String uid = mLineApiClient.getProfile().getResponseData().getUserId();
                        LogUtil.d("uid = " + uid);
                        String displayName = mLineApiClient.getProfile().getResponseData().getDisplayName();
                        LogUtil.d("displayName = " + displayName);
                        handleLoginSuccess(accessToken, uid, displayName);
                    }
                } catch (Exception e) {
                    handleLoginRequest(activity);
                }
            }
        });
    }

    /**
     * Requests only the PROFILE scope; the result arrives in onActivityResult under 99699, so both
     * places must keep the same code.
     */
    private void handleLoginRequest(Activity activity) {
        Intent loginIntent = LineLoginApi.getLoginIntent(
                activity,
                GameSettings.lineChannelId,
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build()
        );
        activity.startActivityForResult(loginIntent, 99699);
    }

    /**
     * Shared by the cached and the interactive paths; clearing isNeedLogout lets the next request
     * reuse the session.
     */
    private void handleLoginSuccess(final String accessToken, final String uid, final String displayName) {
        isNeedLogout = false;
        if (mLINESignInCallback != null) {
            mLINESignInCallback.onSuccess(accessToken, uid, displayName);
        }
    }

    /**
     * Setting true forces the next requestLogin through the login screen.
     */
    public void setNeedLogout(boolean needLogout) {
        isNeedLogout = needLogout;
    }

    public boolean isNeedLogout() {
        return isNeedLogout;
    }

    /**
     * Empty content reports "no text" and starts nothing. Success is reported once the intent has
     * started, not when the user actually sends the message.
     */
    public void shareText(final Activity activity, final String content, LINEShareCallback mLINEShareCallback) {
        LogUtil.d(content);
        this.mLINEShareCallback = mLINEShareCallback;
        if (FormatUtil.isEmpty(content)) {
            if (this.mLINEShareCallback != null) {
                this.mLINEShareCallback.onError("no text");
            }
            return;
        }

        try {
            if (checkInstallation(activity)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + URLEncoder.encode(content, "utf-8")));
                activity.startActivity(intent);
                if (this.mLINEShareCallback != null) {
                    this.mLINEShareCallback.onSuccess();
                }
            } else {
                // A missing LINE app is reported with a localized string resource as the error
                // text.
                if (this.mLINEShareCallback != null) {
                    this.mLINEShareCallback.onError(activity.getString(R.string.egls_share_ln_uninstalled));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mLINEShareCallback != null) {
                this.mLINEShareCallback.onError("error");
            }
        }
    }

    /**
     * Requires an existing regular file: a missing path and a directory both report "no picture".
     * Unlike the text path, the image path goes into the URI without encoding.
     */
    public void shareImage(final Activity activity, final String imagePath, LINEShareCallback mLINEShareCallback) {
        LogUtil.d(imagePath);
        this.mLINEShareCallback = mLINEShareCallback;
        if (FormatUtil.isEmpty(imagePath)) {
            if (this.mLINEShareCallback != null) {
                this.mLINEShareCallback.onError("no picture");
            }
            return;
        }

        File imageFile = new File(imagePath);
        if (imageFile.exists() && imageFile.isFile()) {
            try {
                if (checkInstallation(activity)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/image/" + imagePath));
                    activity.startActivity(intent);
                    if (this.mLINEShareCallback != null) {
                        this.mLINEShareCallback.onSuccess();
                    }
                } else {
                    if (this.mLINEShareCallback != null) {
                        this.mLINEShareCallback.onError(activity.getString(R.string.egls_share_ln_uninstalled));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.mLINEShareCallback != null) {
                    this.mLINEShareCallback.onError("error");
                }
            }
        } else {
            if (this.mLINEShareCallback != null) {
                this.mLINEShareCallback.onError("no picture");
            }
        }
    }

    /**
     * Same flow as shareText, with links sent through the text URI; an empty link reports "no
     * link".
     */
    public void shareLink(final Activity activity, final String linkUrl, LINEShareCallback mLINEShareCallback) {
        LogUtil.d(linkUrl);
        this.mLINEShareCallback = mLINEShareCallback;
        if (FormatUtil.isEmpty(linkUrl)) {
            if (this.mLINEShareCallback != null) {
                this.mLINEShareCallback.onError("no link");
            }
            return;
        }

        try {
            if (checkInstallation(activity)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + URLEncoder.encode(linkUrl, "utf-8")));
                activity.startActivity(intent);
                if (this.mLINEShareCallback != null) {
                    this.mLINEShareCallback.onSuccess();
                }
            } else {
                if (this.mLINEShareCallback != null) {
                    this.mLINEShareCallback.onError(activity.getString(R.string.egls_share_ln_uninstalled));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mLINEShareCallback != null) {
                this.mLINEShareCallback.onError("error");
            }
        }
    }

    /**
     * Detects LINE by its package name; a missing package throws NameNotFoundException, which maps
     * to false.
     */
    private boolean checkInstallation(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
            if (packageInfo != null) return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Sign-in outcome; onSuccess receives the token string, user id and display name in that
     * order.
     */
    public interface LINESignInCallback {
        void onSuccess(String accessToken, String uid, String displayName);

        void onCancel();

        void onError(String errorResult);
    }

    /**
     * Share outcome; onError gets a short fixed text or the localized not-installed message.
     */
    public interface LINEShareCallback {
        void onSuccess();

        void onCancel();

        void onError(String errorResult);
    }
}
