/*
 * Single-method callback that receives a dialog interface and an integer type value.
 */
package com.velvorix.support.interfaces;

import android.content.DialogInterface;

public interface OnDialogCallback {
    void dialogCallBack(DialogInterface dialog, int type);
}
