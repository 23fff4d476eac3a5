/*
 * An EditText that reports the back key to an optional listener from onKeyPreIme. That method runs
 * before the input method handles the key, so the press is seen even while the soft keyboard is
 * open.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyBackListenerEditText extends EditText {
    private OnKeyBackListener mOnKeyBackListener;

    public KeyBackListenerEditText(Context context) {
        super(context);
    }

    public KeyBackListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBackListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyBackListenerEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Matches on key code only, so the listener fires for both the down and the up event of
        // one press; the event then goes to super unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOnKeyBackListener != null) {
                mOnKeyBackListener.onKeyBack(event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBackListener(OnKeyBackListener onKeyBackListener) {
        mOnKeyBackListener = onKeyBackListener;
    }

    public interface OnKeyBackListener {
        void onKeyBack(KeyEvent event);
    }
}
