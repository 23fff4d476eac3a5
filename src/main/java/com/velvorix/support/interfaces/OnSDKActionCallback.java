/*
 * Single-method callback that delivers only an integer code.
 */
package com.velvorix.support.interfaces;

public interface OnSDKActionCallback {
    void onAction(int code);
}
