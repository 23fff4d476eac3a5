/*
 * Attaches a floating progress view to the root FrameLayout of an activity, found through
 * ViewUtil.getRoot, and detaches it again. The container and the visible flag are static, so every
 * instance shares them, and one instance's show or dismiss changes what the others see and skip.
 * show moves the view to the current root if it still sits under an earlier one. destroy dismisses
 * an attached view and then drops the activity, after which show and dismiss do nothing.
 */
package com.velvorix.support.components;

import android.app.Activity;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.velvorix.support.utils.ViewUtil;
import com.velvorix.support.views.GameFloateProgress;

/**
 * Android H5游戏进度条
 */
public class GameProgress {
    // 进度条容器
    private static FrameLayout mContainer;
    // 进度条是否展示
    private static boolean isVisibility = false;
    /**
     * Cleared by destroy; show and dismiss return early while it is null.
     */
    private Activity mActivity;
    // 进度条
    private GameFloateProgress eglsFloateProgress;

    public GameProgress(Activity activity) {
        mActivity = activity;
        eglsFloateProgress = new GameFloateProgress(activity);
    }

    /**
     * 是否要拦截事件
     *
     * @param submit
     */
    public void setSubmit(boolean submit) {
        if (eglsFloateProgress != null) {
            eglsFloateProgress.setSubmit(submit);
        }
    }

    /**
     * 设置进度条底色
     *
     * @param bgColor
     */
    public void setRootBgColor(int bgColor) {
        eglsFloateProgress.setRootBgColor(bgColor);
    }

    /**
     * 显示进度条
     */
    public void show() {
        if (mActivity == null) {
            return;
        }
        FrameLayout root = ViewUtil.getRoot(mActivity);
        // Storing root even on this failed path means a null root also forgets the earlier
        // container.
        if (root == null || eglsFloateProgress == null) {
            mContainer = root;
            return;
        }
        // Already under this root: adding it again would fail, because ViewGroup.addView rejects a
        // child that has a parent.
        if (eglsFloateProgress.getParent() == root) {
            return;
        }
        // The view still hangs under an earlier root, so it is detached and the flag reset so the
        // add below runs for the new root.
        if (mContainer != null && eglsFloateProgress.getParent() == mContainer) {
            mContainer.removeView(eglsFloateProgress);
            isVisibility = false;
        }
        mContainer = root;
        // Because the flag is static, a true value left by another instance skips the add here.
        if (!isVisibility) {
            root.addView(eglsFloateProgress);
            isVisibility = true;
        }
    }

    /**
     * 关闭进度条
     */
    public void dismiss() {
        if (mActivity == null) {
            return;
        }
        FrameLayout root = ViewUtil.getRoot(mActivity);
        // The flag is reset even when nothing was removed, so the next show adds the view again.
        if (isVisibility && eglsFloateProgress != null && root != null) {
            root.removeView(eglsFloateProgress);
        }
        isVisibility = false;
        // The shared container is forgotten only when it is this activity's root.
        if (mContainer == root) {
            mContainer = null;
        }

    }

    public void destroy() {
        // A progress still shown is dismissed first, so the shared flag and container are freed.
        if (eglsFloateProgress != null && eglsFloateProgress.getParent() != null) {
            dismiss();
        }
        mActivity = null;
    }
}
