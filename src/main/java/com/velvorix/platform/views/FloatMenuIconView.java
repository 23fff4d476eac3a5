/*
 * Draws the draggable floating ball. A press and release inside the icon area without dragging
 * becomes an onIconClick callback, and when the ball ends near the left or right side it is
 * snapped half off the screen. Touch handling sets pressed on ACTION_DOWN, clears it once the move
 * becomes a drag, and on ACTION_UP calls snapToEdge before firing the listener. snapToEdge reads
 * pressed, atEdge and guideOpen, which the touch code and setOpenFloateMenuGuide change.
 * saveIconPosition and restoreIconPosition keep X and Y in the shared GameSettings property data,
 * and a restore snaps again.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvorix.platform.R;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.views.FloateLayout;

/**
 * 悬浮球按钮
 */
public class FloatMenuIconView extends FloateLayout {

	/**
	 * 是否已经打开浮标菜单引导
	 */
	private boolean guideOpen = false;

	/**
	 * 是否按下
	 */
	private boolean pressed = false;

	/**
	 * 是否贴边半隐藏
	 */
	private boolean atEdge = false;

	/**
	 * 点击回调
	 */
	private IconClickListener iconClickListener;

	/**
	 * 按钮组件
	 */
	private ImageView iconImage;

	/**
	 * 显示尺寸
	 */
	private int iconWidth, iconHeight, halfWidth;

	public FloatMenuIconView(Context context) {
		super(context);
		inflate(context, R.layout.velvorix_agp_floatemenu_icon_layout, this);
		iconImage = findViewById(R.id.iv_floatemenu_icon_img);
		iconWidth = context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_36);
		iconHeight = context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_42);
		// The snap threshold: the ball is hidden only when it comes within half its own width of
		// an edge.
		halfWidth = iconWidth / 2;
		setLayoutParams(getParams());

		setEnableMove(true);
	}

	/**
	 * 截取边缘
	 */
	private void snapToEdge() {
		float targetX;
		// A tap on a ball that is already half hidden pulls it fully back on screen at full
		// opacity and then clears atEdge at the end. A tap elsewhere can still snap it if it sits
		// near an edge.
		if (pressed) {
			if (atEdge) {
				if (isOnLeft()) {
					// 屏幕左侧
					targetX = 0;
					setX(targetX);
					setAlpha(1.0f);
				}
				else if (isOnRight()) {
					// 屏幕右侧
					targetX = GameSettings.deviceDisplayWidth - iconWidth;
					setX(targetX);
					setAlpha(1.0f);
				}
			}
			else {
				if (isOnLeft()) {
					// 屏幕左侧
					if (getX() <= halfWidth) {
						// 在边缘
						targetX = -(iconWidth / 2);
						// Pushes half the icon past the left edge. With iconWidth 36 px and
						// halfWidth 18, an X of 10 becomes -18 and the ball is drawn at half
						// opacity.
						setX(targetX);
						setAlpha(0.5f);
						atEdge = true;
						return;
					}
					else {
						setAlpha(1.0f);
					}
				}
				else if (isOnRight()) {
					// 屏幕右侧
					if ((GameSettings.deviceDisplayWidth - getX() - getDisplayWidth()) <= halfWidth) {
						// 在边边
						targetX = GameSettings.deviceDisplayWidth - (iconWidth / 2);
						// Right edge: the gap is display width minus X minus icon width. With a
						// 1080 px display and X 1030 the gap is 14, which is at most 18, so X
						// becomes 1062 and 18 px stay visible.
						setX(targetX);
						setAlpha(0.5f);
						atEdge = true;
						return;
					}
					else {
						setAlpha(1.0f);
					}
				}
				else {
					// Neither side: returns without touching atEdge.
					return;
				}
			}
		}
		else {
			// While the guide menu is open, a drag release leaves the position, opacity and atEdge
			// unchanged.
			if (guideOpen) {
				return;
			}
			if (isOnLeft()) {
				// 屏幕左侧
				if (getX() <= halfWidth) {
					// 在边缘
					targetX = -(iconWidth / 2);
					setX(targetX);
					setAlpha(0.5f);
					atEdge = true;
					return;
				}
				else {
					setAlpha(1.0f);
				}
			}
			else if (isOnRight()) {
				// 屏幕右侧
				if ((GameSettings.deviceDisplayWidth - getX() - getDisplayWidth()) <= halfWidth) {
					// 在边边
					targetX = GameSettings.deviceDisplayWidth - (iconWidth / 2);
					setX(targetX);
					setAlpha(0.5f);
					atEdge = true;
					return;
				}
				else {
					setAlpha(1.0f);
				}
			}
			else {
				return;
			}
		}
		// Reached when the ball ends fully on screen, including after a tap pulls it out from the
		// edge.
		atEdge = false;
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
	 * 清除背景图
	 */
	public void clearBackground() {
		iconImage.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 释放事件
	 */
	public void onRelease() {
		// Clears pressed first, so snapToEdge takes the release branch and may hide the ball at
		// the edge.
		pressed = false;
		clearBackground();
		setEnableMove(true);
		snapToEdge();
	}

	/**
	 * 记录悬浮球位置
	 */
	public void saveIconPosition() {
		if (GameSettings.gamePropData != null) {
			// A negative X, such as -18 after a left snap, is saved as "0.0", so a restore puts
			// the ball at the edge before snapToEdge runs.
			GameSettings.gamePropData.put("left", (getX() < 0 ? 0.0 : getX()) + "");
			GameSettings.gamePropData.put("top", (getY() < 0 ? 0.0 : getY()) + "");
			FileUtil.savePropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
		}
	}

	/**
	 * 读取悬浮球位置
	 */
	public void restoreIconPosition() {
		FileUtil.loadPropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
		// Positions are applied only when the map has at least one entry. A missing left or top
		// falls back to 0, and a non-numeric value makes Float.parseFloat throw.
		if (GameSettings.gamePropData != null && GameSettings.gamePropData.size() > 0) {
			// 读取上次坐标 默认值为0
			String x = GameSettings.gamePropData.get("left");
			String y = GameSettings.gamePropData.get("top");
			if (FormatUtil.isEmpty(x)) x = "0";
			if (FormatUtil.isEmpty(y)) y = "0";
			float savedX = Float.parseFloat(x);
			float savedY = Float.parseFloat(y);
			// 设置悬浮球位置
			setX(savedX);
			setY(savedY);
			snapToEdge();
		}
	}

	/**
	 * 获取显示高度
	 *
	 * @return 显示高度
	 */
	public int getDisplayHeight() {
		return iconHeight;
	}

	/**
	 * 获取显示宽度
	 *
	 * @return 显示宽度
	 */
	public int getDisplayWidth() {
		return iconWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);

		if (ev == null) {
			return true;
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down beyond the icon's width or height does not start a tap.
				if (ev.getX() > iconWidth || ev.getY() > iconHeight) {
					pressed = false;
					break;
				}
				pressed = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// 已拖动则不视为点击
				if (isMoving()) {
					pressed = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// snapToEdge runs while pressed still holds, so a tap takes its pressed branch and
				// a drag release takes the other.
				snapToEdge();
				if (pressed) {
					pressed = false;
					if (iconClickListener != null) {
						iconClickListener.onIconClick();
					}
				}
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * 设置背景图片
	 *
	 * @param resourceId 背景圖片id
	 */
	public void setBackground(int resourceId) {
		iconImage.setBackgroundResource(resourceId);
	}

	/**
	 * 设置按钮被点击的回调
	 *
	 * @param listener 点击回调
	 */
	public void setIconClickListener(IconClickListener listener) {
		iconClickListener = listener;
	}

	/**
	 * 设置是否打开悬浮菜单引导
	 *
	 * @param openstate 是否打开
	 */
	public void setOpenFloateMenuGuide(boolean openstate) {
		// Only read by snapToEdge, and only when the release was a drag.
		guideOpen = openstate;
	}

	/**
	 * 按钮的点击回调
	 */
	public interface IconClickListener {
		void onIconClick();
	}
}
