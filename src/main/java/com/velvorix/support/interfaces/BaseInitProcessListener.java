/*
 * Single-method callback that hands an Activity and an integer code to its implementer.
 */
package com.velvorix.support.interfaces;

import android.app.Activity;

public interface BaseInitProcessListener {
    void onInitProcess(Activity activity, int code);
}
