/*
 * Process-wide singleton that holds Facebook state: whether the SDK was initialized, the signed-in
 * access token, the last fetched friend list and one pending callback per feature. Login, share
 * and game-invitation calls store the caller's callback and start a dedicated activity, which
 * reads the callback back through the getters and reports to it. Friend lists and single-user info
 * are fetched directly with asynchronous Graph requests. Most feature methods do nothing until
 * checkState has found a configured app id, and onDestroy drops the stored callbacks.
 */
package com.velvorix.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {

    /**
     * Stored by requestLogin and read back through getFacebookSignInCallback.
     */
    public interface FacebookSignInCallback {
        public void onSuccess(String accessToken, String uid, String nickName);
        public void onCancel();
        public void onError();
    }

    public interface FacebookShareCallback {
        public void onSuccess();
        public void onCancel();
        public void onError(String msg);
    }

    /**
     * Stored by requestGameInvitation. FacebookGameInvitationActivity calls at most one of these
     * methods and then finishes.
     */
    public interface FacebookGameInvitationCallback {
        public void onSuccess(List<FacebookInvitedFriend> facebookInvitedFriends);
        public void onCancel();
        public void onError(String msg);
    }

    public interface FacebookGetUserFriendsCallback {
        public void onResponse(List<FacebookUserFriend> facebookUserFriends);
    }

    /**
     * requestId is echoed from requestFriendInfo, so callers chaining requests can tell which one
     * answered. The game invitation activity uses it as the list position.
     */
    public interface OnRequestUserInfoCallback {
        public void onResponse(FacebookUser facebookUser, int requestId);
    }

    private final int RESULT_INIT_FACEBOOK_SUCCESS = 0x0000;
    private final int RESULT_INIT_FACEBOOK_WITHOUT_APPID = 0x0001;
    private final int RESULT_INIT_FACEBOOK_WITHOUT_SECRET = 0x0002;
    private final int RESULT_INIT_FACEBOOK_WITHOUT_APP = 0x0003;

    private static FacebookHelper instance = null;

    private AccessToken mAccessToken = null;

    /**
     * Friend list from the latest getUserFriends response; null when none was read.
     */
    private List<FacebookUserFriend> facebookUserFriends = null;

    private FacebookSignInCallback mFacebookSignInCallback = null;
    private FacebookShareCallback mFacebookShareCallback = null;
    private FacebookGameInvitationCallback mFacebookGameInvitationCallback = null;
    private FacebookGetUserFriendsCallback mFacebookGetUserFriendsCallback = null;

    /**
     * Set by checkState and returned by isReady; it gates most feature methods.
     */
    private boolean checkState = false;

    /**
     * Only stored and read through setNeedLogout and isNeedLogout; nothing in this class acts on
     * it.
     */
    private boolean isNeedLogout = false;

    private boolean isSetUserFriend = false;

    private boolean isSetEmail = false;
    
    /**
     * The lock covers only the lazy creation of the single instance. Fields are read and written
     * without it.
     */
    public  static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    private FacebookHelper() {

    }

    /**
     * Becomes ready only when GameSettings.facebookAppId is non-empty. It then initializes the SDK
     * with the application context from GameSupport rather than the passed activity. Calling again
     * re-evaluates the app id.
     */
    public void checkState(Activity activity) {
        if (FormatUtil.isEmpty(GameSettings.facebookAppId)) {
            LogUtil.d("Without appid");

            checkState = false;
        } else {
            LogUtil.d(GameSettings.facebookAppId);

            checkState = true;
            FacebookSdk.sdkInitialize(GameSupport.getInstance().getApplication().getApplicationContext());
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * Clears the callbacks and the friend list but keeps mAccessToken and checkState, so readiness
     * and the signed-in token survive.
     */
    public void onDestroy(Activity activity) {
        mFacebookSignInCallback = null;
        mFacebookShareCallback = null;
        mFacebookGameInvitationCallback = null;
        mFacebookGetUserFriendsCallback = null;

        facebookUserFriends = null;
    }

    /**
     * App event logging is skipped entirely when not ready.
     */
    public void activateApp(Activity activity) {
        if (isReady()) {
            AppEventsLogger.activateApp(activity);
        }
    }

    public void deactivateApp(Activity activity) {
        if (isReady()) {
            AppEventsLogger.deactivateApp(activity);
        }
    }

    /**
     * Works without the SDK being ready. It asks the package manager for com.facebook.katana and
     * treats NameNotFoundException as not installed.
     */
    public boolean checkInstallation() {
        boolean isInstall = true;

        try {
            if (GameSupport.getInstance().getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0) == null) {
                isInstall = false;
            }
        } catch (PackageManager.NameNotFoundException packageException) {
            isInstall = false;
        }

        return isInstall;
    }

    /**
     * The callback is stored before the activity starts. With a null activity, only the callback
     * is stored.
     */
    public void requestLogin(Activity activity, FacebookSignInCallback facebookSignInCallback) {
        if (isReady()) {
            mFacebookSignInCallback = facebookSignInCallback;

            if (activity != null) {
                activity.startActivity(new Intent(activity, FacebookSignInActivity.class));
            }
        }
    }

    public void shareImage(Activity activity, Bitmap imageBitmap, FacebookShareCallback facebookShareCallback) {
        if (isReady()) {
            mFacebookShareCallback = facebookShareCallback;

            // The bitmap is PNG-encoded, Base64-encoded and saved with FileUtil.setSPString under
            // "share_image". The intent carries only contentType "imageBase64" with empty image
            // and URL extras, so the image does not travel in the intent.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            FileUtil.setSPString(activity, "share_image", new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));

            Intent intent = new Intent(activity, FacebookShareActivity.class);
            intent.putExtra("contentType", "imageBase64");

            intent.putExtra("contentImage", "");
            intent.putExtra("contentUrl", "");

            activity.startActivity(intent);
        }
    }

    /**
     * Passes the file path itself in contentImage, leaving contentUrl empty.
     */
    public void shareImage(Activity activity, String imagePath, FacebookShareCallback facebookShareCallback) {
        if (isReady()) {
            mFacebookShareCallback = facebookShareCallback;

            Intent intent = new Intent(activity, FacebookShareActivity.class);
            intent.putExtra("contentType", "imageFilePath");

            intent.putExtra("contentImage", imagePath);
            intent.putExtra("contentUrl", "");

            activity.startActivity(intent);
        }
    }

    /**
     * Passes the link in contentUrl, leaving contentImage empty.
     */
    public void shareLink(Activity activity, String linkUrl, FacebookShareCallback facebookShareCallback) {
        if (isReady()) {
            mFacebookShareCallback = facebookShareCallback;

            Intent intent = new Intent(activity, FacebookShareActivity.class);
            intent.putExtra("contentType", "link");

            intent.putExtra("contentImage", "");
            intent.putExtra("contentUrl", linkUrl);

            activity.startActivity(intent);
        }
    }

    /**
     * The extras are read in FacebookGameInvitationActivity.onCreate, where an empty title or text
     * is not set on the request.
     */
    public void requestGameInvitation(Activity activity, String gameInvitationTitle, String gameInvitationContent, FacebookGameInvitationCallback facebookGameInvitationCallback) {
        if (isReady()) {
            mFacebookGameInvitationCallback = facebookGameInvitationCallback;

            Intent intent = new Intent(activity, FacebookGameInvitationActivity.class);

            intent.putExtra("contentTitle", gameInvitationTitle);
            intent.putExtra("contentText", gameInvitationContent);

            activity.startActivity(intent);
        }
    }

    /**
     * Without a stored access token, nothing happens and the callback is neither stored nor
     * called. The response handler reads the callback field only when the response completes, so
     * if another call replaces the callback before then, the newer callback receives this
     * response.
     */
    public void getUserFriends(Activity activity, FacebookGetUserFriendsCallback facebookGetUserFriendsCallback) {
        if (isReady()) {
            if (mAccessToken != null) {
                mFacebookGetUserFriendsCallback = facebookGetUserFriendsCallback;

                new GraphRequest(
                        mAccessToken,
                        "/" + mAccessToken.getUserId() + "/friends",
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                // Reset first so that a failed parse never reports the previous
                                // call's list.
                                facebookUserFriends = null;
                                try {
                                    JSONObject json = response.getJSONObject();

                                    if (json != null) {
                                        JSONArray friendData = json.getJSONArray("data");
                                        // No friends is reported as null rather than an empty
                                        // list. A missing data key makes getJSONArray throw, which
                                        // is caught and also reports null.
                                        if (friendData == null || friendData.length() == 0) {
                                            facebookUserFriends = null;
                                        } else {
                                            facebookUserFriends = new ArrayList<>();

                                            for (int i = 0; i < friendData.length(); i++) {
                                                FacebookUserFriend facebookUserFriend = new FacebookUserFriend();

                                                facebookUserFriend.setUid(friendData.getJSONObject(i).optString("id"));
                                                facebookUserFriend.setNickName(friendData.getJSONObject(i).optString("name"));
                                                // The picture URL is built locally from the uid, so
                                                // no extra request is made.
                                                facebookUserFriend.setPicUrl(requestUserPicture(facebookUserFriend.getUid()));

                                                LogUtil.d("friend_uid = " + facebookUserFriend.getUid());
                                                LogUtil.d("friend_nick_name = " + facebookUserFriend.getNickName());
                                                LogUtil.d("friend_pic_url = " + facebookUserFriend.getPicUrl());

                                                facebookUserFriends.add(facebookUserFriend);
                                            }
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                } finally {
                                    // The callback runs from finally so it fires after a parse
                                    // error too, then with the list read so far, possibly null.
                                    if (mFacebookGetUserFriendsCallback != null) {
                                        mFacebookGetUserFriendsCallback.onResponse(facebookUserFriends);
                                    }
                                }
                            }
                        }).executeAsync();
            }
        }
    }

    /**
     * Returns null when not ready or without an access token. The name comes from the SDK's
     * current profile, not from a request.
     */
    public FacebookUser getSignInUser() {
        FacebookUser facebookUser = null;

        if (isReady()) {
            if (mAccessToken != null) {
                facebookUser = new FacebookUser();
                facebookUser.setUid(mAccessToken.getUserId());
                facebookUser.setNickName(Profile.getCurrentProfile().getName());
                facebookUser.setPicUrl(requestUserPicture(mAccessToken.getUserId()));
            }
        }

        return facebookUser;
    }

    public void requestPermission(Activity activity, String permission) {
        if (isReady()) {
            // Starts the SDK login flow asking for just this one read permission.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
        }
    }

    public boolean isGrantedPermission(LoginResult loginResult, String permission) {
        boolean isPermission = false;

        if (isReady()) {
            // Only permissions granted in this login result count; ones granted earlier are not in
            // this set.
            isPermission = loginResult.getRecentlyGrantedPermissions().contains(permission);
        }

        return isPermission;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.mAccessToken = accessToken;
    }

    public boolean isSetUserFriendPermission() {
        return isSetUserFriend;
    }

    public void setUserFriendPermission(boolean setUserFriend) {
        isSetUserFriend = setUserFriend;
    }

    public boolean isSetEmailPermission() {
        return isSetEmail;
    }

    public void setEmailPermission(boolean setEmail) {
        isSetEmail = setEmail;
    }

    public void setNeedLogout(boolean needLogout) {
        this.isNeedLogout = needLogout;
    }

    public boolean isNeedLogout() {
        return this.isNeedLogout;
    }

    public FacebookSignInCallback getFacebookSignInCallback() {
        return mFacebookSignInCallback;
    }

    public FacebookShareCallback getFacebookShareCallback() {
        return mFacebookShareCallback;
    }

    public FacebookGameInvitationCallback getFacebookGameInvitationCallback() {
        return mFacebookGameInvitationCallback;
    }

    /**
     * Runs without the isReady or token checks used elsewhere and asks only for id, name and
     * picture. The callback always gets a non-null FacebookInvitedFriend, which is filled only
     * when parsing completes.
     */
    public void requestFriendInfo(String uid, final int requestId, final OnRequestUserInfoCallback onRequestUserInfoCallback) {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");

        new GraphRequest(
                mAccessToken,
                "/" + uid,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        FacebookInvitedFriend facebookInvitedFriend = new FacebookInvitedFriend();
                        try {
                            JSONObject json = response.getJSONObject();

                            if (json != null) {
                                // These locals shadow the method's uid parameter and come from the
                                // response.
                                String uid = json.optString("id", "");
                                String name = json.optString("name", "");
                                String picUrl = "";

                                // The picture field's JSON text is parsed again, then its data
                                // text, to reach the URL, so {"data":{"url":"u"}} gives "u". The
                                // setters below run only after this, so a throw here leaves all
                                // three fields unset.
                                String pictureJsonStr = json.optString("picture", "");
                                if (pictureJsonStr != null) {
                                    JSONObject pictureJson = new JSONObject(pictureJsonStr);
                                    String pictureDataStr = pictureJson.optString("data", "");

                                    JSONObject picData = new JSONObject(pictureDataStr);
                                    picUrl = picData.optString("url", "");
                                }

                                facebookInvitedFriend.setUid(uid);
                                facebookInvitedFriend.setNickName(name);
                                facebookInvitedFriend.setPicUrl(picUrl);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            if (onRequestUserInfoCallback != null) {
                                // Called from finally so each request answers once, even when the
                                // response has no JSON or parsing throws.
                                onRequestUserInfoCallback.onResponse(facebookInvitedFriend, requestId);
                            }
                        }
                    }
                }).executeAsync();
    }

    private String requestUserPicture(String uid) {
        // Builds the large-picture URL for a uid without any network call.
        return "http://graph.facebook.com/" + uid + "/picture?type=large";
    }
}
