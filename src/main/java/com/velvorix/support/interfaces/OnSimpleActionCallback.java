/*
 * Single-method callback that delivers an integer code together with a message string.
 */
package com.velvorix.support.interfaces;

public interface OnSimpleActionCallback {
    void onAction(int code, String message);
}
