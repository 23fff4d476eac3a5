package com.velvorix.support.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class ViewUtil {
    /**
     * Returns null for a null activity, and also when the decor view is not a FrameLayout, because
     * the failed cast is caught and logged.
     */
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
     * There is no null check here, unlike getRoot, so a null activity throws.
     */
    public static void setImmrsiveSticky(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(7942);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(7942);
        }
    }

    public static void setImmrsiveSticky(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(7942);
        } else {
            view.setSystemUiVisibility(7942);
        }
    }
}
