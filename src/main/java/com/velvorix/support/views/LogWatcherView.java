/*
 * A draggable log panel. It inflates a layout with a bar and a scrollable content TextView and
 * sizes itself to the screen width by a height from a dimension resource. It places itself at the
 * top-left and enables movement, so the FloateLayout drag code repositions it. Callers write log
 * text through the two TextView getters.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velvorix.support.R;
import com.velvorix.support.utils.AppUtil;

/**
 * 用来显示日志的View,支持移动界面位置
 */
public class LogWatcherView extends FloateLayout {
    private ConstraintLayout clWatcherRoot;
    /**
     * Created in each constructor before init, because init clones the inflated root's constraints
     * into it.
     */
    ConstraintSet mConstraintSet;
    private TextView tvWatcherBar, tvWatcherContent;
    private int displayWidth, disPlayHeight;
    private boolean isShowContent = false;

    public LogWatcherView(Context context) {
        super(context);
        mConstraintSet = new ConstraintSet();
        init(context);
    }

    public LogWatcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConstraintSet = new ConstraintSet();
        init(context);
    }

    public LogWatcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConstraintSet = new ConstraintSet();
        init(context);
    }

    /**
     * Returning true makes this view receive the move events of a gesture that began on it; the
     * base class call above has already applied any drag.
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

    public TextView getWatcheBar() {
        return tvWatcherBar;
    }

    public TextView getWatcherContent() {
        return tvWatcherContent;
    }

    private void init(Context context) {
        inflate(context, R.layout.velvorix_support_watcher_layout, this);
        clWatcherRoot = findViewById(R.id.cl_watcher_root);
        mConstraintSet.clone(clWatcherRoot);
        tvWatcherBar = findViewById(R.id.tv_watcher_bar);
        tvWatcherContent = findViewById(R.id.tv_watcher_content);
        // Lets the content scroll inside its own bounds when the text is longer than the panel.
        tvWatcherContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        displayWidth = AppUtil.getScreenWidth(context);
        disPlayHeight = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_96);
        // getParams reads displayWidth and disPlayHeight, so both must be set before this line.
        setLayoutParams(getParams());
        setEnableMove(true);
    }

    private LayoutParams getParams() {
        LayoutParams params = new LayoutParams(displayWidth, disPlayHeight);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }
}
