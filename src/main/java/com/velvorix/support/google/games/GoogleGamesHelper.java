/*
 * Wraps a GoogleApiClient for Play Games achievements behind one shared instance.
 * checkState(Activity) reads the games app id from the manifest and, when it is usable, marks the
 * helper ready and builds the client once through initAchievement; building does not connect.
 * signInAchievement starts the asynchronous connection, and a failed connection is handed to
 * BaseGameUtils with request code 9001. The host Activity must forward onActivityResult so that a
 * successful resolution reconnects. The achievement calls need the helper ready and the client
 * built, and all except signInAchievement also need a live connection; otherwise they return
 * silently.
 */
package com.velvorix.support.google.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GoogleGamesHelper {

    private static GoogleGamesHelper instance = null;

    private final static int RESULT_INIT_GOOOGLE_GAMES_SUCCESS = 0;
    private final static int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID = 1;
    private final static int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_SECRET = 2;
    private final static int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APP = 3;

    public static synchronized GoogleGamesHelper getInstance() {
        if (instance == null) {
            instance = new GoogleGamesHelper();
        }

        return instance;
    }

    private String mGoogleGamesAppId = null;
    /**
     * Created once and kept for the life of the instance; its failure listener holds the Activity
     * passed to the first successful checkState.
     */
    private GoogleApiClient mGoogleApiClient;
    private boolean isInitAchievementOK = false;
    private boolean checkState = false;

    private GoogleGamesHelper() {
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * An id that is empty or exactly "0" counts as missing. "0" gives checkState false, while any
     * other non-empty value gives true and builds the client. A later call with a missing id
     * clears readiness but leaves the existing client in place.
     */
    public void checkState(Activity activity) {
        mGoogleGamesAppId = AppUtil.getAppMeta(activity).getString("com.google.android.gms.games.APP_ID", null);

        if (!FormatUtil.isEmpty(mGoogleGamesAppId) && !mGoogleGamesAppId.equals("0")) {
            LogUtil.d(mGoogleGamesAppId);

            checkState = true;

            initAchievement(activity);
        }
        else {
            LogUtil.d("Widthout app id");
            checkState = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        // 9001 is the sign-in request code used when resolving connection failures
        if (requestCode == 9001) {
            // Only RESULT_OK retries the connection; a cancelled resolution leaves the client
            // disconnected until signInAchievement is called again.
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }
    }

    public void openAchievement(Activity activity) {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        if (!isSignInAchievement()) {
            return;
        }

        if (null == activity) {
            return;
        }

        // The 5001 result is not matched in onActivityResult, so nothing here reacts when the
        // achievements screen closes.
        activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
    }

    public void unlockAchievement(String achievementId) {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        if (!isSignInAchievement()) {
            return;
        }

        // While disconnected the unlock is dropped rather than queued.
        Games.Achievements.unlock(mGoogleApiClient, achievementId);
    }

    public void incrementAchievement(String achievementId, int step) {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        if (!isSignInAchievement()) {
            return;
        }

        // Adds step to the achievement's progress; the same silent drop applies when the client is
        // not connected.
        Games.Achievements.increment(mGoogleApiClient, achievementId, step);
    }

    public void signInAchievement() {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        // Skipped when already connected; the outcome arrives later through the callbacks
        // registered in initAchievement.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void disconnectAchievement() {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        if (!isSignInAchievement()) {
            return;
        }

        mGoogleApiClient.disconnect();
    }

    public void signOutAchievement() {
        if (!isReady()) {
            return;
        }

        if (!isInitAchievementOK) {
            return;
        }

        if (!isSignInAchievement()) {
            return;
        }

        // Games.signOut ends the Play Games session before the client disconnects, unlike
        // disconnectAchievement, which only drops the connection.
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public void initAchievement(final Activity activity) {
        if (!isReady()) {
            return;
        }

        // Returning when a client exists keeps repeated checkState calls from building a second
        // client with new listeners.
        if (mGoogleApiClient != null) {
            return;
        }

        mGoogleApiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int cause) {
                LogUtil.d(String.valueOf(cause));

                mGoogleApiClient.connect();
            }


            @Override
            public void onConnected(Bundle bundle) {
                Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
                // getCurrentPlayer can return null, which is logged as the text null.
                String displayName = player == null ? "null" : player.getDisplayName();

                LogUtil.d("displayName = " + displayName);
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                LogUtil.d("errCode = " + connectionResult.getErrorCode());
                LogUtil.d("errMessage = " + connectionResult.getErrorMessage());

                // Passes the captured activity, the client, the failure and request code 9001,
                // which is the same code onActivityResult waits for.
                BaseGameUtils.resolveConnectionFailure(activity, mGoogleApiClient, connectionResult, 9001, 0);
            }
        }).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

        isInitAchievementOK = true;
    }

    public boolean isInitAchievement() {
        return isInitAchievementOK;
    }

    public boolean isSignInAchievement() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }
}
