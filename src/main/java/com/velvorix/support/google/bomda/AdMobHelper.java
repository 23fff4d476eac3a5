/*
 * Reads rewarded-video ad settings from the app's manifest metadata and gates a set of ad and
 * Activity lifecycle entry points on them through one shared instance. checkState(Application)
 * must run first: it sets isEnable from the google_admob_enable flag and, when that flag is on,
 * marks the helper ready only if both the application id and the video unit id are present. Every
 * other public method returns at once unless both isEnable and isReady() hold. onCreate is the
 * only one that then goes on to log the ids and call loadRewardedAd.
 */
package com.velvorix.support.google.bomda;

import android.app.Activity;
import android.app.Application;

import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdMobHelper {

    private static AdMobHelper instance = null;
    private RewardedAd mRewardedVideoAd;

    private AdMobHelper() {
    }

    /**
     * Builds the single instance on the first call and hands back that same object on every later
     * call.
     */
    public static AdMobHelper getInstance() {
        if (instance == null) {
            instance = new AdMobHelper();
        }

        return instance;
    }

    private boolean isEnable = false;
    private boolean checkState = false;
    private boolean isCompleted = false;

    private String adsAppId = null;
    private String adsVideoId = null;

    /**
     * When the flag is false the ids are not read and checkState keeps whatever value an earlier
     * call left, but isEnable alone then stops every entry point. Example: flag true, application
     * id set and video id empty gives checkState false.
     */
    public void checkState(Application application) {
        this.isEnable = AppUtil.getAppMeta(application).getBoolean("google_admob_enable", false);

        if (this.isEnable) {
            this.adsAppId = AppUtil.getAppMeta(application).getString("com.google.android.gms.ads.APPLICATION_ID", "");
            this.adsVideoId = AppUtil.getAppMeta(application).getString("google_admob_video_id", "");

            if (FormatUtil.isEmpty(this.adsAppId) || FormatUtil.isEmpty(this.adsVideoId)) {
                this.checkState = false;
            } else {
                this.checkState = true;
            }
        }
    }

    public boolean isReady() {
        return this.checkState;
    }

    public void showRewardAd() {
        if (!this.isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }
    }

    private void loadRewardedAd() {
        if (!this.isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }
    }

    public void onCreate(Activity activity) {
        if (!this.isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }

        LogUtil.d("adsAppId = " + this.adsAppId);

        LogUtil.d("adsVideoId = " + this.adsVideoId);

        loadRewardedAd();
    }

    public void onResume(Activity activity) {
        if (!this.isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }
    }

    public void onPause(Activity activity) {
        if (!this.isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }
    }

    public void onDestroy(Activity activity) {
        if (!this.isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }
    }
}
