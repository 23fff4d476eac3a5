/*
 * Lays out the menu buttons shown with the floating ball and reports taps on them as numeric codes
 * through FloatMenuClickCallback. The constructor decides which buttons are visible from the
 * publishment and SignInConfig flags and adds one fixed-width slot to totalWidth for each visible
 * button, so getDisplayWidth matches what is shown. The height is one fixed dimension, drag is
 * turned off, and every touch is consumed.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvorix.platform.R;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.views.AutoScaleMinSizeTextView;
import com.velvorix.support.views.FloateLayout;

/**
 * 悬浮球指引浮标
 */
public class FloatMenuGuideView extends FloateLayout implements View.OnClickListener {

	/**
	 * 回调
	 */
	private FloatMenuClickCallback menuCallback;

	/**
	 * 组件
	 */
	private ConstraintLayout root;
	/**
	 * agreementButton and opButton are only looked up in the KR or CR sign-in branch, so otherwise
	 * they stay null and no tap matches them in onClick.
	 */
	private ImageButton usercenterButton, agreementButton, opButton, sideButton, logoutButton;
	private AutoScaleMinSizeTextView usercenterText, agreementText, opText, logoutText;

	/**
	 * 显示尺寸
	 */
	private int displayHeight, totalWidth;

	public FloatMenuGuideView(Context context) {
		super(context);
		// Starts at zero, and each visible button adds one egls_support_dp_50 slot: user center
		// plus logout gives two slots, and all four buttons give four.
		this.totalWidth = 0;
		inflate(context, R.layout.velvorix_agp_floatemenu_guide_layout, this);
		root = findViewById(R.id.cl_floatemenu_guide);
		// 用户中心按钮
		usercenterButton = findViewById(R.id.ib_floatemenu_guide_usercenter);
		usercenterButton.setOnClickListener(this);
		usercenterText = findViewById(R.id.asmstv_floatemenu_guide_usercenter);
		usercenterText.setVisibility(VISIBLE);
		totalWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);

		boolean isKRPublish = GameSupport.getInstance().isKRPublishment();

		// Agreement and OP are shown or skipped together, adding two slots when either flag is
		// set.
		if (isKRPublish || SignInConfig.isEnableCRSignIn) {
			// 用户协议按钮
			agreementButton = findViewById(R.id.ib_floatemenu_guide_agreement);
			agreementButton.setVisibility(VISIBLE);
			agreementButton.setOnClickListener(this);
			agreementText = findViewById(R.id.asmstv_floatemenu_guide_agreement);
			agreementText.setVisibility(VISIBLE);
			totalWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);
			// OP按钮
			opButton = findViewById(R.id.ib_floatemenu_guide_op);
			opButton.setVisibility(VISIBLE);
			opButton.setOnClickListener(this);
			opText = findViewById(R.id.asmstv_floatemenu_guide_op);
			opText.setVisibility(VISIBLE);
			totalWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);
		}
		// 注销按钮
		logoutText = findViewById(R.id.asmstv_floatemenu_guide_logout);
		logoutButton = findViewById(R.id.ib_floatemenu_guide_logout);
		if (SignInConfig.isEnableFloateMenuLogout) {
			logoutText.setVisibility(VISIBLE);
			logoutButton.setVisibility(VISIBLE);
			totalWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);
		}
		else {
			logoutText.setVisibility(GONE);
			logoutButton.setVisibility(GONE);
		}
		// The listener is attached even when the button is GONE, but a GONE view receives no taps.
		logoutButton.setOnClickListener(this);

		// 记录显示高度
		displayHeight = context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_42);
		setLayoutParams(getParams());
		// Drag is turned off here, unlike the floating icon view.
		setEnableMove(false);
	}

	/**
	 * 获取布局参数
	 *
	 * @return 布局参数
	 */
	private FrameLayout.LayoutParams getParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.START | Gravity.TOP;
		return lp;
	}

	/**
	 * 获取显示高度
	 *
	 * @return 显示高度
	 */
	public int getDisplayHeight() {
		// Fixed at construction, whichever buttons are visible.
		return displayHeight;
	}

	/**
	 * 获取显示宽度
	 *
	 * @return 显示宽度
	 */
	public int getDisplayWidth() {
		return totalWidth;
	}

	@Override
	public void onClick(View view) {
		// 按钮序号：用户中心 0，协议 1，OP 2，侧边 3，注销 4
		if (view.equals(usercenterButton)) {
			// Each branch returns silently when no callback has been set.
			if (menuCallback == null) return;
			menuCallback.onItemClick(0);
		}
		else if (view.equals(agreementButton)) {
			if (menuCallback == null) return;
			menuCallback.onItemClick(1);
		}
		else if (view.equals(opButton)) {
			if (menuCallback == null) return;
			menuCallback.onItemClick(2);
		}
		else if (view.equals(sideButton)) {
			if (menuCallback == null) return;
			menuCallback.onItemClick(3);
		}
		else if (view.equals(logoutButton)) {
			if (menuCallback == null) return;
			menuCallback.onItemClick(4);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);

		// Returning true consumes every touch, so touches on the menu's empty areas do not pass to
		// views underneath.
		if (ev != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					isMoving();
					break;
				default:
					break;
			}
		}

		return true;
	}

	/**
	 * 设置背景图片
	 *
	 * @param resourceId 背景圖片id
	 */
	public void setBackground(int resourceId) {
		// Sets the background on the inner layout, not on this view itself.
		root.setBackgroundResource(resourceId);
	}

	/**
	 * 设置浮标菜单的点击回调
	 *
	 * @param callback 回调
	 */
	public void setOnFloatMenuClickCallback(FloatMenuClickCallback callback) {
		menuCallback = callback;
	}

	/**
	 * 浮标菜单的点击回调
	 */
	public interface FloatMenuClickCallback {
		void onItemClick(int menuItemCode);
	}
}
