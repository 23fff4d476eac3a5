/*
 * Shows a fixed-size banner at the top center with a channel icon, a greeting, a countdown and an
 * optional switch button, and animates it in and out. The size comes from two dimension resources
 * and is fixed into the layout params at construction, and moving is disabled. updateChannelIcon
 * picks the icon from the stored account. slideOut and fadeIn each clear any running animation
 * first. Clicks go only to the switch button, through configureSwitch or the overridden
 * setOnClickListener.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.support.views.FloateLayout;

/**
 * 浮标
 *
 */
public class GameFloateBannerView extends FloateLayout {

	/**
	 * 组件列表
	 */
	private ImageView channelIcon;
	private TextView helloText, timeText;
	private ImageButton switchButton;

	/**
	 * 记录尺寸
	 */
	private int bannerWidth, bannerHeight;

	/**
	 * 监听器
	 */
	private View.OnClickListener clickListener;

	public GameFloateBannerView(Context context) {
		super(context);
		initViews(context);
	}

	public GameFloateBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public GameFloateBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * 初始化界面
	 */
	private void initViews(Context context) {
		inflate(context, R.layout.velvorix_agp_floatebanner_layout, this);
		channelIcon = findViewById(R.id.iv_floatebanner_channel);
		helloText = findViewById(R.id.tv_floatebanner_hello);
		timeText = findViewById(R.id.tv_floatebanner_time);
		switchButton = findViewById(R.id.ib_floatebanner_switch);
		// The sizes are read before setLayoutParams, so getParams builds exact-size params and not
		// wrap-content ones.
		bannerWidth = getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_180);
		bannerHeight = getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_40);
		setLayoutParams(getParams());

		setEnableMove(false);
	}

	/**
	 * 获取布局参数
	 */
	private FrameLayout.LayoutParams getParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
		lp.gravity = Gravity.CENTER | Gravity.TOP;
		return lp;
	}

	/**
	 * 更新渠道图标
	 */
	public void updateChannelIcon() {
		// The account checks run in order and the first match wins, so a guest account gets kr_76
		// whatever its channel. If nothing matches, the icon shown before stays.
		if (SdkSessionManager.getInstance().getStoredAccount().isGuest()) {
			channelIcon.setImageResource(R.drawable.kr_76);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isLoggedInWithAccount()) {
			channelIcon.setImageResource(R.drawable.kr_75);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isWeChatChannel()) {
			channelIcon.setImageResource(R.drawable.kr_111);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isQQChannel()) {
			channelIcon.setImageResource(R.drawable.kr_102);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isGoogleChannel()) {
			channelIcon.setImageResource(R.drawable.kr_77);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isFacebookChannel()) {
			channelIcon.setImageResource(R.drawable.kr_69);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isMyCardChannel()) {
			channelIcon.setImageResource(R.drawable.kr_136);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().isLineChannel()) {
			channelIcon.setImageResource(R.drawable.kr_137);
		}
		else if (SdkSessionManager.getInstance().getStoredAccount().usesKr138Icon()) {
			channelIcon.setImageResource(R.drawable.kr_138);
		}
	}

	/**
	 * 滑出
	 *
	 * @param listener 监听
	 */
	public void slideOut(Animation.AnimationListener listener) {
		clearAnimation();
		AnimationSet set = new AnimationSet(true);
		// Moves the banner up by its own full height (Y from 0 to -1 relative to itself) over 500
		// ms.
		Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		slideOut.setDuration(500);
		if (listener != null) {
			slideOut.setAnimationListener(listener);
		}
		// With fill-after off, the banner returns to its layout position when the animation ends,
		// so it stays visible unless the listener hides or removes it.
		set.setFillAfter(false);
		set.addAnimation(slideOut);
		startAnimation(set);
	}

	/**
	 * 配置切换按钮
	 *
	 * @param enable   是否使能
	 * @param listener 监听器
	 */
	public void configureSwitch(boolean enable, View.OnClickListener listener) {
		// Disabling only makes the button GONE and keeps its earlier listener.
		if (switchButton != null) {
			if (enable) {
				switchButton.setVisibility(VISIBLE);
				switchButton.setOnClickListener(listener);
			}
			else {
				switchButton.setVisibility(GONE);
			}
		}
	}

	/**
	 * 渐入显示
	 */
	public void fadeIn() {
		// Clearing first stops a slideOut that is still running, so the fade always starts from
		// full transparency.
		clearAnimation();
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(500);
		set.setFillAfter(false);
		set.addAnimation(fade);
		startAnimation(set);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch, whatever the action.
		super.onTouchEvent(ev);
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
	 * 设置倒计时
	 *
	 * @param time 时间
	 */
	public void setCountDownTime(int time) {
		// Shown in parentheses, so 5 displays as "(5)".
		timeText.setText("(" + time + ")");
	}

	/**
	 * 设置显示文案
	 */
	public void setMessage(String str) {
		if (helloText != null) {
			helloText.setText(str);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Unlike the usual View behaviour, the listener goes to the switch button, so taps on the
		// rest of the banner do not trigger it. It also replaces any listener set through
		// configureSwitch.
		clickListener = listener;
		switchButton.setOnClickListener(listener);
	}
}
