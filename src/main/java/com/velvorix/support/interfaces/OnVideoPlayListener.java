/*
 * Single-method callback that reports a single integer status value.
 */
package com.velvorix.support.interfaces;

public interface OnVideoPlayListener {
    void onStatus(int status);
}
