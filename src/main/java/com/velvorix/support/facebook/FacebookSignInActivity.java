/*
 * Runs a Facebook login with read permissions and reports the access token, user id and name to
 * the sign-in callback held by FacebookHelper. onCreate calls init first; init seeds the
 * permission list, records which optional permissions to request and registers the LoginManager
 * callback. onCreate then looks for a cached token and profile. With a cached session it does one
 * of three things: logs out and logs in again when FacebookHelper asks for a logout, requests one
 * missing optional permission, or reports success at once. Without a session it logs in with the
 * full list. Login results arrive through onActivityResult and the CallbackManager, and the back
 * key is swallowed meanwhile.
 */
package com.velvorix.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookSignInActivity extends Activity {

	private final String PERMISSION_PUBLIC_PROFILE = "public_profile";
	private final String PERMISSION_USER_FRIENDS = "user_friends";
	private final String PERMISSION_EMAIL = "email";

	private CallbackManager signInCallbackManager;

	private Profile mProfile = null;
	private AccessToken mAccessToken = null;
	/**
	 * Starts as public_profile in init. Optional permissions are appended only on the two
	 * full-login paths.
	 */
	private List<String> permissionList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the cached session is read, because it registers the login callback
		// and creates the list.
		init();
		mProfile = Profile.getCurrentProfile();
		mAccessToken = AccessToken.getCurrentAccessToken();
		// A session counts as cached only when both the token and the profile are present.
		if (mAccessToken != null && mProfile != null) {
			if (FacebookHelper.getInstance().isNeedLogout()) {
				FacebookHelper.getInstance().setNeedLogout(false);
				logout();
				try {
					// Blocks the calling thread for 500 ms after logOut, before the fresh login
					// starts.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (FacebookHelper.getInstance().isSetUserFriendPermission())
					permissionList.add(PERMISSION_USER_FRIENDS);
				if (FacebookHelper.getInstance().isSetEmailPermission())
					permissionList.add(PERMISSION_EMAIL);
				login(permissionList);
			} else {
				LogUtil.e(AccessToken.getCurrentAccessToken().getPermissions().toString());
				// user_friends is checked before email. If both are missing and friends are
				// wanted, only user_friends is requested on this pass, and its result goes to the
				// registered login callback.
				if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_USER_FRIENDS)) {
					if (FacebookHelper.getInstance().isSetUserFriendPermission()) {
						LogUtil.e("request " + PERMISSION_USER_FRIENDS + " permission");
						login(Arrays.asList(PERMISSION_USER_FRIENDS));
					} else {
						// The missing permission is not wanted here, so the cached session is
						// reported as it is.
						FacebookHelper.getInstance().setAccessToken(mAccessToken);
						String accessToken = AccessToken.getCurrentAccessToken().getToken();
						// On the cached paths the uid comes from the profile id, while the login
						// callback takes it from the token's user id.
						String uid = mProfile.getId();
						String nickName = mProfile.getName();
						if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
							FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, uid, nickName);
						}
						finish();
					}
				} else if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_EMAIL)) {
					if (FacebookHelper.getInstance().isSetEmailPermission()) {
						LogUtil.e("request " + PERMISSION_EMAIL + " permission");
						login(Arrays.asList(PERMISSION_EMAIL));
					} else {
						FacebookHelper.getInstance().setAccessToken(mAccessToken);
						String accessToken = AccessToken.getCurrentAccessToken().getToken();
						String uid = mProfile.getId();
						String nickName = mProfile.getName();
						if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
							FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, uid, nickName);
						}
						finish();
					}
				} else {
					FacebookHelper.getInstance().setAccessToken(mAccessToken);
					String accessToken = AccessToken.getCurrentAccessToken().getToken();
					String uid = mProfile.getId();
					String nickName = mProfile.getName();
					if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
						FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, uid, nickName);
					}
					finish();
				}

			}
		} else {
			// With no session, any pending logout request is simply cleared before a full login.
			if (FacebookHelper.getInstance().isNeedLogout()) {
				FacebookHelper.getInstance().setNeedLogout(false);
			}
			if (FacebookHelper.getInstance().isSetUserFriendPermission())
				permissionList.add(PERMISSION_USER_FRIENDS);
			if (FacebookHelper.getInstance().isSetEmailPermission())
				permissionList.add(PERMISSION_EMAIL);
			login(permissionList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		signInCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow the back key so the sign-in flow cannot be interrupted
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void login(Collection<String> permissions) {
		// Starts the SDK login UI; the result comes back through onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(this, permissions);
	}

	private void logout() {
		LoginManager.getInstance().logOut();
	}

	private void init() {
		permissionList = new ArrayList<>();
		permissionList.add(PERMISSION_PUBLIC_PROFILE);
		// Whether friends are requested follows GameSettings, while email is requested on every
		// launch.
		FacebookHelper.getInstance().setUserFriendPermission(GameSettings.facebookUserFriendsEnable);
		FacebookHelper.getInstance().setEmailPermission(true);
		signInCallbackManager = CallbackManager.Factory.create();
		// Registers on the shared LoginManager each time this activity is created.
		LoginManager.getInstance().registerCallback(signInCallbackManager, new FacebookCallback<LoginResult>() {
			private ProfileTracker profileTracker;

			@Override
			public void onSuccess(LoginResult result) {
				LogUtil.d("Success");
				mProfile = Profile.getCurrentProfile();
				mAccessToken = AccessToken.getCurrentAccessToken();
				// If the result, profile or token is missing, a ProfileTracker waits for the next
				// profile change and stops tracking after the first change it sees.
				if (result == null || mProfile == null || mAccessToken == null) {
					// Profile not available yet; wait until it is loaded
					profileTracker = new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
							LogUtil.d("Current profile changed");
							profileTracker.stopTracking();
							mProfile = Profile.getCurrentProfile();
							mAccessToken = AccessToken.getCurrentAccessToken();
							// If either value is still null after that change, nothing is reported
							// and the activity stays open.
							if (mProfile != null && mAccessToken != null) {
								String nickName = mProfile.getName();
								FacebookHelper.getInstance().setAccessToken(mAccessToken);
								String uid = mAccessToken.getUserId();
								String accessToken = mAccessToken.getToken();
								if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
									FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, uid, nickName);
								}
								finish();
							}
						}
					};
					profileTracker.startTracking();
				} else {
					FacebookHelper.getInstance().setAccessToken(mAccessToken);
					String nickName = mProfile.getName();
					String uid = mAccessToken.getUserId();
					String accessToken = mAccessToken.getToken();
					if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
						FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, uid, nickName);
					}
					finish();
				}
			}

			@Override
			public void onCancel() {
				LogUtil.d("Cancel");
				// The activity finishes only when a callback is set; otherwise it stays open. The
				// error path below behaves the same way.
				if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
					FacebookHelper.getInstance().getFacebookSignInCallback().onCancel();
					finish();
				}
			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.e(error.getMessage());
				if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
					FacebookHelper.getInstance().getFacebookSignInCallback().onError();
					finish();
				}
			}
		});
	}

}
