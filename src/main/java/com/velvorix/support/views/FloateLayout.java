/*
 * Base for floating panels that can be dragged across the screen. onTouchEvent stores the view
 * position and the raw touch point at ACTION_DOWN. On ACTION_MOVE, once the finger is more than 16
 * px from that point on either axis, it sets isMoving. If setEnableMove(true) was called, it also
 * moves the view by the raw finger delta, clamped to GameSettings.deviceDisplayWidth and
 * deviceDisplayHeight. Subclasses call super.onTouchEvent, read the recorded state through the
 * getters and choose their own return value.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velvorix.support.base.GameSettings;

/**
 * 悬浮页面组件基类
 */
public class FloateLayout extends FrameLayout {
    private float originalX;
    private float originalY;
    private float originalRawX;
    private float originalRawY;
    /**
     * lastTouch is written only at ACTION_DOWN, so the 16 px threshold is measured from where the
     * gesture began, not from the previous move event.
     */
    private float currentTouchX = 0f, currentTouchY = 0f, lastTouchX = 0f, lastTouchY = 0f, offsetTouchX = 0f, offsetTouchY = 0f;//to record touch info
    private boolean isMoving = false, isEnableMove = false;

    public FloateLayout(Context context) {
        super(context);
        setClickable(true);
    }

    public FloateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public FloateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        currentTouchX = event.getRawX();
        currentTouchY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://初次触碰界面
                originalX = getX();
                originalY = getY();

                originalRawX = event.getRawX();
                originalRawY = event.getRawY();

                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;
                offsetTouchX = currentTouchX - originalX;
                offsetTouchY = currentTouchY - originalY;
                break;

            case MotionEvent.ACTION_MOVE://或者滑动界面
                if (Math.abs(lastTouchX - currentTouchX) > 16 || Math.abs(lastTouchY - currentTouchY) > 16) {
                    isMoving = true;
                    if (isEnableMove) {
                        // Example: with the view at x 100 and the finger down at raw x 150, a move
                        // to raw x 230 gives nowX 100 + 230 - 150 = 180.
                        float nowX = originalX + event.getRawX() - originalRawX;//得到当前x位置
                        if (nowX < 0) {
                            nowX = 0;//左边界
                        }
                        // Example: a display width of 1080 and a view width of 300 cap x at 780; a
                        // view wider than the display gets a negative cap, and because this check
                        // runs second it overrides the left clamp.
                        if (nowX > GameSettings.deviceDisplayWidth - getWidth()) {
                            nowX = GameSettings.deviceDisplayWidth - getWidth();//右边界
                        }
                        setX(nowX);

                        float nowY = originalY + event.getRawY() - originalRawY;//得到当前y位置。
                        if (nowY < 0) {
                            nowY = 0;//上边界限制
                        }
                        if (nowY > GameSettings.deviceDisplayHeight - getHeight()) {
                            nowY = GameSettings.deviceDisplayHeight - getHeight();//下边界限制
                        }
                        setY(nowY);
                    }
                }
                break;

            // Only ACTION_UP clears isMoving and the touch values; ACTION_CANCEL falls to default
            // and leaves them as they were.
            case MotionEvent.ACTION_UP://准备离开界面
                isMoving = false;
                currentTouchX = 0f;
                currentTouchY = 0f;
                offsetTouchX = 0f;
                offsetTouchY = 0f;
                break;
            default:
                break;
        }
        // Returning false on ACTION_DOWN means this view is not sent the rest of the gesture, so a
        // subclass that needs the move events must return true.
        return false;
    }

    public float getCurrentTouchX() {
        return currentTouchX;
    }

    public float getCurrentTouchY() {
        return currentTouchY;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public float getOffsetTouchX() {
        return offsetTouchX;
    }

    public float getOffsetTouchY() {
        return offsetTouchY;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public void setEnableMove(boolean enableMove) {
        isEnableMove = enableMove;
    }

    /**
     * Compares the view's horizontal centre with the display centre. isOnRight uses the same
     * expression with >, so exactly one of the two is true. Example: x 400 and width 200 on a 1080
     * display give 500 <= 540, which counts as left.
     */
    public boolean isOnLeft() {
        return (getX() + getMeasuredWidth() / 2) <= GameSettings.deviceDisplayWidth / 2;
    }

    public boolean isOnRight() {
        return (getX() + getMeasuredWidth() / 2) > GameSettings.deviceDisplayWidth / 2;
    }
}
