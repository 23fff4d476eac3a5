/*
 * Collects a real name and an identity number, sends them to SdkSessionManager for verification,
 * and closes with a result code once the verification answer arrives or the user closes the
 * screen. initData reads whether the root background should be transparent, initViews binds the
 * fields and click handlers, and changeUI applies that choice. onClick checks the two inputs and
 * starts the request. handleResultFromHelper later gets the answer for that request, sets the
 * matching Step result and finishes, while the close button reports SUCCESS or CANCEL from
 * isComplete.
 */
package com.velvorix.platform.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.support.base.Action.Request;
import com.velvorix.support.base.Action.Response;
import com.velvorix.support.base.Action.Step;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

/**
 * 实名认证页面控制器
 *
 */
public class GameAuthenticationActivity extends GameBaseActivity implements View.OnClickListener {

	/**
	 * 是否认证完成
	 */
	private boolean isComplete = false;
	/**
	 * Read from the "isHideRootBG" intent extra in initData; when true, changeUI clears the root
	 * layout's background.
	 */
	private boolean isHideRootBg = false;

	/**
	 * 组件
	 */
	private LinearLayout llAuthenticationRoot;
	private ImageButton ibAuthenticationClose;
	private EditText etAuthenticationRealName;
	private EditText etAuthenticationNumber;
	private Button btnAuthenticationSubmit;

	/**
	 * 记录输入结果
	 */
	private String realName = "";
	/**
	 * Both values are overwritten on every tap of submit, even when the checks below then reject
	 * the input.
	 */
	private String identityNumber = "";

	/**
	 * 关闭自己
	 */
	private void closeSelf() {
		// Each path that ends the screen sets a result code before calling this.
		this.finish();
	}

	@Override
	protected void changeUI(View realContentView) {
		// Uses llAuthenticationRoot, so this has to run after initViews has bound it.
		if (isHideRootBg) {
			llAuthenticationRoot.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void handleResultFromHelper(int state, int request, int response, String message) {
		// States 0 and 2 are treated as failure of the verification, so this screen closes
		// with a failed result; the same codes for another request are ignored.
		if ((state == 0 || state == 2) && request == Request.REAL_NAME_AUTHENTICATION.ordinal()) {
			hideProgress();
			setResult(Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());
		}
		else if (request == Request.REAL_NAME_AUTHENTICATION.ordinal()) {
			hideProgress();
			// Only a SUCCESS response stores the identity number natively. The stored value is the
			// one captured at submit time, not the current field text.
			if (response == Response.SUCCESS.ordinal()) {
				setResult(Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal());
				GameNative.setUserIdentityNumber(identityNumber);
			}
			else {
				setResult(Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());
			}
			LogUtil.toast(GameAuthenticationActivity.this, message);
		}
		else {
			// Results for other requests leave the screen open and its result code unchanged.
			return;
		}
		closeSelf();
	}

	@Override
	protected void initData() {
		// Defaults to false, so the layout keeps its own background when the extra is absent.
		isHideRootBg = getIntent().getBooleanExtra("isHideRootBG", false);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.velvorix_agp_authentication_layout);
		llAuthenticationRoot = findViewById(R.id.ll_authentication_root);
		ibAuthenticationClose = findViewById(R.id.ib_authentication_close);
		ibAuthenticationClose.setOnClickListener(this);
		etAuthenticationRealName = findViewById(R.id.et_authentication_realname);
		etAuthenticationNumber = findViewById(R.id.et_authentication_number);
		btnAuthenticationSubmit = findViewById(R.id.btn_authentication_submit);
		btnAuthenticationSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(ibAuthenticationClose)) {
			// 关闭
			onPressCross(false);
		}
		else if (view.equals(btnAuthenticationSubmit)) {
			realName = etAuthenticationRealName.getText().toString();
			identityNumber = etAuthenticationNumber.getText().toString();
			// The checks run in order and only the first failing one is shown, so with both fields
			// empty the user sees only the name tip.
			if (FormatUtil.isEmpty(realName)) {
				LogUtil.toast(GameAuthenticationActivity.this, getString(R.string.velvorix_agp_sys_tip_62));
			}
			else if (FormatUtil.isEmpty(identityNumber)) {
				LogUtil.toast(GameAuthenticationActivity.this, getString(R.string.velvorix_agp_sys_tip_63));
			}
			else if (!isComplete) {
				// The progress indicator stays up until handleResultFromHelper hides it on the
				// answer for this request.
				showProgress();
				SdkSessionManager.getInstance().requestIdentityVerify(realName, identityNumber);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPressCross(boolean isSystemKey) {
		// Closing reports SUCCESS only when isComplete is set, and CANCEL otherwise. The
		// isSystemKey argument is ignored.
		setResult((isComplete ? Step.REAL_NAME_AUTHENTICATION_SUCCESS : Step.REAL_NAME_AUTHENTICATION_CANCEL).ordinal());
		closeSelf();
	}
}
