/*
 * Draws a string centred both across and down inside a rectangle, after drawing the rectangle
 * itself fully transparent, using the caller's text size and colour.
 */
package com.velvorix.support.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawUtil {
    /**
     * 文本居中
     *
     * @param canvas
     * @param rect
     * @param text
     * @param sp
     */
    public static void drawCenterText(Canvas canvas, Rect rect, String text, float sp, String color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(1f);
        // Alpha 00 makes this rectangle fill invisible.
        textPaint.setColor(Color.parseColor("#00ffffff"));
        canvas.drawRect(rect , textPaint);
        // sp goes straight to setTextSize, which takes pixels.
        textPaint.setTextSize(sp);
        textPaint.setColor(Color.parseColor(color));
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The text height is the bottom metric minus the top metric; its spare room is halved and
        // the negative top is subtracted back. For top 0, bottom 100, metric top -30 and bottom 8:
        // (100 - 8 - 30) / 2 = 31, then 31 + 30 gives a baseline of 61.
        int baseline = rect.top+(rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text,  rect.centerX()  , baseline, textPaint);
    }
}
