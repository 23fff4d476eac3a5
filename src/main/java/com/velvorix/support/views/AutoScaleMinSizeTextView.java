package com.velvorix.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.velvorix.support.utils.ResUtil;

/**
 * TextView that shrinks its font one pixel at a time until the text fits its width, never going
 * below a minimum read from a dimen resource.
 */
public class AutoScaleMinSizeTextView extends TextView {
    private float maxTextSize;
    private float minTextSize;
    private Paint testPaint;

    public AutoScaleMinSizeTextView(Context context) {
        super(context);

        if (!isInEditMode()) {
            initialise(context);
        }
    }

    public AutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            initialise(context);
        }
    }

    public AutoScaleMinSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            initialise(context);
        }
    }

    /**
     * Only run outside edit mode, so testPaint stays null there; refitText is also skipped in edit
     * mode.
     */
    private void initialise(Context context) {
        testPaint = new Paint();
        testPaint.set(this.getPaint());
        //max size defaults to the initially specified text size
        maxTextSize = this.getTextSize();
        /* min size comes from the dimen resource named by the content description; none without one */
        if (getContentDescription() != null) {
            minTextSize = context.getResources().getDimensionPixelSize(ResUtil.getDimenId(context, getContentDescription().toString()));
        }
    }

    @Override
    public void setTextSize(float size) {
        // size is in sp, as the platform reads it; refitText works in pixels
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        super.setTextSize(size);
    }

    /**
     * Re size the font so the specified text fits in the text box * assuming
     * the text box is the specified width.
     */
    private void refitText(String text, int textWidth) {
        // Width is 0 before layout, and the size is left as it is then.
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            float trySize = maxTextSize;

            testPaint.setTextSize(trySize);
            // Example: max 40px, min 20px, text measuring 300px in 200px of space: the size steps
            // 39, 38, and so on until it fits, or stops at 20 even if the text still overflows.
            while ((trySize > minTextSize)
                    && (testPaint.measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize(trySize);
            }

            // Set in pixels because trySize starts from getTextSize, which reports pixels.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        if (!isInEditMode())
            refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isInEditMode()) {
            // Only width affects the fit, so height-only changes skip the refit.
            if (w != oldw) {
                refitText(this.getText().toString(), w);
            }
        }
    }
}
