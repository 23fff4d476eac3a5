/*
 * Callback that delivers an integer type, a width, a height and a status-bar height together.
 */
package com.velvorix.support.interfaces;

public interface OnWindowDisplayChangedCallback {
    void onChanged(int type, int width, int height, int statusBarHeight);
}
