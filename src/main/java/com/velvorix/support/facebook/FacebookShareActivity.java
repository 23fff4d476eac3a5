/*
 * Runs one Facebook share per launch, choosing the content from intent extras: a base64 image
 * stored in shared preferences, an image file path, or a link. onCreate builds the callback
 * objects through init, checks the content, then opens a ShareDialog. The dialog's result returns
 * through onActivityResult into the CallbackManager and then reaches sharerResultCallback. Results
 * from the SDK and from local checks, such as a missing picture or the app not being installed,
 * are passed to the share callback held by FacebookHelper when one is set, and the activity then
 * finishes. The back key is swallowed while the flow runs.
 */
package com.velvorix.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velvorix.support.R;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

public class FacebookShareActivity extends Activity {

	/**
	 * Created in init. Every ShareDialog built here registers it with shareCallbackManager.
	 */
	private FacebookCallback<Sharer.Result> sharerResultCallback;
	private ShareDialog mShareDialog;
	/**
	 * Must receive onActivityResult, or the SDK never delivers the dialog's result.
	 */
	private CallbackManager shareCallbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first because the share helpers register the objects it creates.
		init();
		// The contentType extra is required. A value other than the three handled below starts no
		// share and reports nothing.
		String contentType = this.getIntent().getStringExtra("contentType");
		String contentImage = this.getIntent().getStringExtra("contentImage");
		String contentUrl = this.getIntent().getStringExtra("contentUrl");
		if (contentType.equals("imageBase64")) {
			// For imageBase64 the image is read from the share_image preference rather than the
			// intent. contentImage is used only for imageFilePath.
			String photoInfo = FileUtil.getSPString(this, "share_image", "");
			if (!FormatUtil.isEmpty(photoInfo)) {
				byte[] decoded = Base64.decode(photoInfo, Base64.DEFAULT);
				ByteArrayInputStream bs = new ByteArrayInputStream(decoded);
				// decodeStream returns null for bytes that are not an image, and
				// shareImage(Bitmap) handles that null.
				shareImage(BitmapFactory.decodeStream(bs));
			} else {
				handleShareResultError("no picture");
			}
		} else if (contentType.equals("imageFilePath")) {
			shareImage(contentImage);
		} else if (contentType.equals("link")) {
			shareLink(contentUrl);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the SDK so that the registered sharer callback fires.
		shareCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow the back key so the share flow cannot be interrupted
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each of the three result handlers notifies the FacebookHelper callback only if one is set,
	 * and finishes the activity either way.
	 */
	private void handleShareResultError(String error) {

		if (FacebookHelper.getInstance().getFacebookShareCallback() != null) {
			FacebookHelper.getInstance().getFacebookShareCallback().onError(error);
		}
		this.finish();
	}

	private void handleShareResultCancel() {

		if (FacebookHelper.getInstance().getFacebookShareCallback() != null) {
			FacebookHelper.getInstance().getFacebookShareCallback().onCancel();
		}
		this.finish();
	}

	private void handleShareResultSuccess() {

		if (FacebookHelper.getInstance().getFacebookShareCallback() != null) {
			FacebookHelper.getInstance().getFacebookShareCallback().onSuccess();
		}
		this.finish();
	}

	private void shareImage(Bitmap bitmap) {
		if (bitmap == null) {
			// When no callback is registered, a null bitmap only finishes the activity.
			if (FacebookHelper.getInstance().getFacebookShareCallback() != null) {
				handleShareResultError("no picture");
			} else {
				this.finish();
			}
		} else {
			// When FacebookHelper reports the app as missing, a toast is shown and the flow ends
			// as a cancel rather than an error.
			if (FacebookHelper.getInstance().checkInstallation()) {
				SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
				SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
				mShareDialog = new ShareDialog(this);
				// The callback is registered before show so that the dialog's result reaches
				// sharerResultCallback.
				mShareDialog.registerCallback(shareCallbackManager, sharerResultCallback);
				// If the dialog cannot show, an error is reported and the activity finishes.
				if (ShareDialog.canShow(SharePhotoContent.class)) {
					mShareDialog.show(content);
				} else {
					handleShareResultError("share dialog cannot show");
				}
			} else {
				Toast.makeText(this, this.getString(R.string.egls_share_fb_uninstalled), Toast.LENGTH_SHORT).show();
				handleShareResultCancel();
			}
		}

	}

	/**
	 * The path must name an existing regular file before the installation check runs. For example,
	 * a path to a directory reports no picture even when the app is missing.
	 */
	private void shareImage(String path) {
		if (FormatUtil.isEmpty(path)) {
			handleShareResultError("no picture");
		} else {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				if (FacebookHelper.getInstance().checkInstallation()) {
					// decodeFile returns null for a file that is not an image, reported as no picture.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap == null) {
						handleShareResultError("no picture");
						return;
					}
					SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
					SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
					mShareDialog = new ShareDialog(this);
					mShareDialog.registerCallback(shareCallbackManager, sharerResultCallback);
					if (ShareDialog.canShow(SharePhotoContent.class)) {
						mShareDialog.show(content);
					} else {
						handleShareResultError("share dialog cannot show");
					}
				} else {
					Toast.makeText(this, this.getString(R.string.egls_share_fb_uninstalled), Toast.LENGTH_SHORT).show();
					handleShareResultCancel();
				}
			} else {
				handleShareResultError("no picture");
			}
		}
	}

	private void shareLink(String link) {
		if (FormatUtil.isEmpty(link)) {
			handleShareResultError("no link");
		} else {
			if (FacebookHelper.getInstance().checkInstallation()) {
				// The link string is parsed as given, with no validation beyond the empty check.
				ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
				mShareDialog = new ShareDialog(this);
				mShareDialog.registerCallback(shareCallbackManager, sharerResultCallback);
				ShareDialog.canShow(ShareLinkContent.class);
				mShareDialog.show(content);
			} else {
				Toast.makeText(this, this.getString(R.string.egls_share_fb_uninstalled), Toast.LENGTH_SHORT).show();
				handleShareResultCancel();
			}
		}
	}

	private void init() {
		shareCallbackManager = CallbackManager.Factory.create();
		// Maps the SDK's three outcomes onto the result handlers, passing the exception message
		// through as the error text.
		sharerResultCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				LogUtil.d("Success");
				handleShareResultSuccess();
			}

			@Override
			public void onCancel() {
				LogUtil.d("Cancel");
				handleShareResultCancel();
			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.d(error.getMessage());
				handleShareResultError(error.getMessage());
			}
		};
	}

}
