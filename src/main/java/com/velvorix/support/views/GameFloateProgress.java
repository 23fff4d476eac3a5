/*
 * A waiting overlay that inflates a layout holding a RippleProgressView and blocks the user while
 * it is shown. Its touch listener consumes every touch, so the base class drag code is never
 * reached. dispatchKeyEvent consumes every key, including back.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvorix.support.R;
import com.velvorix.support.anim.view.RippleProgressView;

/**
 * 圆形转圈等待界面
 */
public class GameFloateProgress extends FloateLayout {
    private ConstraintLayout clFloateProgressRoot;
    private RippleProgressView rpvFloateProgress;

    public GameFloateProgress(Context context) {
        super(context);
        init(context);
    }

    public GameFloateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameFloateProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only valid after init has inflated the layout, which every constructor does.
     */
    public void setRootBgColor(int color) {
        clFloateProgressRoot.setBackgroundColor(color);
    }

    /**
     * Forwards to the ripple view; the null check covers a layout without that id.
     */
    public void setSubmit(boolean submit) {
        if (rpvFloateProgress != null) {
            rpvFloateProgress.setSubmit(submit);
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.velvorix_support_floateprogress_layout, this);
        clFloateProgressRoot = findViewById(R.id.cl_floateprogress_root);
        rpvFloateProgress = findViewById(R.id.rpv_floateprogress);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returning true without calling super means no key event reaches this view or its children.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }
}
