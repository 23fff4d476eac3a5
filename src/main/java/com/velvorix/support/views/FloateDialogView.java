/*
 * A FloateLayout host for custom dialog content, placed at the top-left with wrap-content size and
 * with dragging turned off. The base class still tracks touches and isMoving but never repositions
 * the view.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * 用来显示自定义Dialog的View
 */
public class FloateDialogView extends FloateLayout {
    private int displayWidth, disPlayHeight;

    public FloateDialogView(Context context) {
        super(context);
        init(context);
    }

    public FloateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloateDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The base class records touch state and returns false; returning true here keeps the rest of
     * each gesture coming to this view and stops touches from reaching views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (isMoving()) {
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        setLayoutParams(getParams());
        setEnableMove(false);
    }

    /**
     * These are FrameLayout params, so the gravity only takes effect when the parent is a
     * FrameLayout.
     */
    private LayoutParams getParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }
}
