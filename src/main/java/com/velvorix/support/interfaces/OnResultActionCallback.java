/*
 * Single-method callback that delivers one untyped Object result to its implementer.
 */
package com.velvorix.support.interfaces;

public interface OnResultActionCallback {
    void onResult(Object result);
}
