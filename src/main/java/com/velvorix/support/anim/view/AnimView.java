/*
 * Animates a view by redrawing it on a timer. A worker thread calls postInvalidate about every
 * drawIntervalTime milliseconds, and each onDraw fills the view with the background colour and
 * then hands the canvas to onPlay. Subclasses set up in onCreate, build size-dependent state in
 * onPrepare on the first draw, and are told of a stop through onReset. The thread starts on the
 * first measure or attach, and stop swaps in a fresh one.
 */
package com.velvorix.support.anim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class AnimView extends View {

    private Paint mPaint;
    private Thread mThread;
    /**
     * Milliseconds between redraw requests; the worker reads it on each pass, so a change applies
     * from the next one.
     */
    private int drawIntervalTime = 30;

    private boolean isPrepared = false;
    private boolean isStarted = false;
    private volatile boolean isRunning = false;

    private int viewWidth;
    private int viewHeight;
    /**
     * Smaller of the measured width and height, filled in by onMeasure only while it is still -1,
     * so a 400 by 600 view gets 400; a value set earlier through setLimitLength is kept.
     */
    private int limitLength = -1;

    private int bgAlpha = 150;
    private int bgRed = 75;
    private int bgGreen = 75;
    private int bgBlue = 75;

    public AnimView(Context context) {
        super(context);
        create(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        create(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (limitLength == -1) {
            if (viewWidth < viewHeight) {
                limitLength = viewWidth;
            } else {
                limitLength = viewHeight;
            }
        }
        // Animation begins on the first measure or attach; later ones do nothing until stop()
        // clears isStarted.
        start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view taken off its screen stops its thread; adding it again starts a new one.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepare();
        if (canvas != null) {
            drawBackground(canvas);
            onPlay(canvas);
        }
    }


    /**
     * Called from inside the AnimView constructor, before the subclass's own field initializers
     * run, so a field assigned here must not also have an initializer or that initializer
     * overwrites it.
     */
    protected abstract void onCreate(Context context);

    protected abstract void onReset();

    /**
     * Runs from the first onDraw, once the measured size is known; stop does not clear isPrepared,
     * so it is not run again.
     */
    protected abstract void onPrepare();

    protected abstract void onPlay(Canvas canvas);

    public void stop() {
        isRunning = false;
        reset();
    }
    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getLimitLength() {
        return limitLength;
    }

    public void setLimitLength(int limitLength) {
        this.limitLength = limitLength;
    }

    public void setDrawIntervalTime(int drawIntervalTime) {
        this.drawIntervalTime = drawIntervalTime;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgRed(int bgRed) {
        this.bgRed = bgRed;
    }

    public void setBgGreen(int bgGreen) {
        this.bgGreen = bgGreen;
    }

    public void setBgBlue(int bgBlue) {
        this.bgBlue = bgBlue;
    }

    /**
     * Replaces mPaint on every frame, so the paint onPlay gets from getPaint still carries the
     * background ARGB; the subclasses change only its alpha.
     */
    private void drawBackground(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setARGB(bgAlpha, bgRed, bgGreen, bgBlue);
        canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
    }

    private void start() {
        if (!isStarted && !isRunning) {
            isRunning = true;
            mThread.start();
            isStarted = true;
        }
    }

    private void prepare() {
        if (!isPrepared) {
            onPrepare();
            isPrepared = true;
        }
    }


    private void create(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        onCreate(context);
        initThread();
    }

    private void reset() {
        isStarted = false;
        // A Thread object can be started only once, so a new one is built here for the next start.
        initThread();
        onReset();
    }

    private void initThread() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Comparing with mThread lets a thread that reset has replaced exit even if
                // isRunning is set true again before it wakes.
                while (isRunning && mThread == Thread.currentThread()) {
                    postInvalidate();
                    // Sleeps only the time left in the interval: with 30 ms and 2 ms already spent
                    // it sleeps 28, and a pass already over the interval does not sleep.
                    long timeDiff = System.currentTimeMillis() - startTime;
                    if (timeDiff < drawIntervalTime) {
                        try {
                            Thread.sleep(drawIntervalTime - timeDiff);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startTime = System.currentTimeMillis();
                }
            }
        });
    }

    public interface OnAnimFinishListener {
        public void onFinished();
    }
}
