/*
 * Three-method callback; each method passes an Activity and a name string, and two of them also
 * pass a boolean flag.
 */
package com.velvorix.support.interfaces;

import android.app.Activity;

public interface OnPermissionCallback {
    void onActive(Activity activity, String name);

    void onClosed(Activity activity, String name, boolean isCanNotAsk);

    void onContinue(Activity activity, String name, boolean isCanNotAsk);
}
