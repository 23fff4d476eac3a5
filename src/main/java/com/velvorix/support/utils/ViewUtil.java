/*
 * Static helpers for an Activity's window decor view. One returns the decor view as a FrameLayout,
 * or null for a null activity or for any exception such as a failed cast. The other two apply the
 * Constants.MODE_VIEW_IMMRSIVE_STICKY system UI flags to a decor view or to any given view.
 */
package com.velvorix.support.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.velvorix.support.base.Constants;

public class ViewUtil {
    public static FrameLayout getRoot(Activity activity) {
        try {
            if (activity == null) {
                return null;
            }
            return (FrameLayout) activity.getWindow().getDecorView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both branches apply the same flags, so the result does not vary with API level; a null
     * activity throws here, unlike in getRoot.
     */
    public static void setImmrsiveSticky(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(Constants.MODE_VIEW_IMMRSIVE_STICKY);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(Constants.MODE_VIEW_IMMRSIVE_STICKY);
        }
    }

    public static void setImmrsiveSticky(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(Constants.MODE_VIEW_IMMRSIVE_STICKY);
        } else {
            view.setSystemUiVisibility(Constants.MODE_VIEW_IMMRSIVE_STICKY);
        }
    }
}
