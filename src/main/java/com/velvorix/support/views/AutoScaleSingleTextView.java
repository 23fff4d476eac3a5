/*
 * Shrinks a TextView's font in whole-pixel steps until the text fits on one line of the view's
 * width less its padding. initialise captures the starting size as the upper bound and copies the
 * view's Paint for measuring. refitText runs again whenever the text changes or the width changes.
 * In the layout editor nothing is initialised and fitting is skipped.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoScaleSingleTextView extends TextView {
    private float maxTextSize;
    private float minTextSize;
    private Paint testPaint;

    public AutoScaleSingleTextView(Context context) {
        super(context);

        if (!isInEditMode()) {
            initialise(context);
        }
    }

    public AutoScaleSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            initialise(context);
        }
    }

    public AutoScaleSingleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            initialise(context);
        }
    }

    private void initialise(Context context) {
        testPaint = new Paint();
        testPaint.set(this.getPaint());
        // Captured once, in pixels; refitText always starts from it, so after a shrink the text
        // can grow back when it fits again.
        maxTextSize = this.getTextSize();
        // With a floor of 0, very long text can be shrunk all the way down to zero.
        minTextSize = 0;
    }

    /**
     * Example: a width of 220 with 10 padding on each side leaves 200; if the text measures 240 at
     * 30 px, the size drops to 29, 28 and so on until the text measures 200 or less.
     */
    private void refitText(String text, int textWidth) {
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            float trySize = maxTextSize;

            testPaint.setTextSize(trySize);
            while ((trySize > minTextSize)
                    && (testPaint.measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize(trySize);
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // getWidth() is 0 before layout, so a call made during construction, before testPaint
        // exists, stops at the textWidth > 0 check.
        if (!isInEditMode())
            refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isInEditMode()) {
            if (w != oldw) {
                refitText(this.getText().toString(), w);
            }
        }
    }
}
