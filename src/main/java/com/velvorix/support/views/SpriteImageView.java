/*
 * An ImageView that plays a GIF resource decoded at construction. beginGif starts a thread that
 * sleeps for each frame's delay and then calls postInvalidate. onDraw pulls the next frame from
 * the decoder while playing and draws it scaled to the measured size. Attaching restarts autoplay,
 * detaching stops it, and a click toggles between play and stop once decoding has succeeded.
 */
package com.velvorix.support.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velvorix.support.R;
import com.velvorix.support.components.GameGifDecoder;

import java.io.InputStream;

/**
 * Plays a GIF given as the gif_src attribute using GameGifDecoder; a background thread paces frames
 * and onDraw advances them. gifDecodeStatus is -1 until a read and 0 when playable.
 */
public class SpriteImageView extends ImageView implements View.OnClickListener, Runnable {
    private GameGifDecoder mEglsGifDecoder;
    private GameGifDecoder.GifFrame mGifFrame;

    private int displayWidth, displayHeight, gifDecodeStatus = -1;
    private boolean isAutoPlay, isLoopPlay, isPlaying;
    private Thread animThread;

    /**
     * Skips init, so gifDecodeStatus stays -1, every GIF method does nothing and the view draws as
     * a plain ImageView.
     */
    public SpriteImageView(Context context) {
        super(context);
    }

    public SpriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpriteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs off the UI thread; postInvalidate schedules onDraw on the UI thread, where the frame
     * actually advances. Restoring the interrupt flag after an interrupted sleep ends the loop at
     * its next check.
     */
    @Override
    public void run() {
        if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
            while (isPlaying && !Thread.currentThread().isInterrupted()) {
                try {
                    if (mGifFrame != null) {
                        Thread.sleep(mGifFrame.delay);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                postInvalidate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId()) {
            if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
                playGif();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
            if (isPlaying) {
                // Frames advance only while playing; when stopped, mGifFrame holds the first frame
                // set by init or stopGif, so a stopped view shows frame 0.
                mGifFrame = mEglsGifDecoder.nextFrame();
            }
            // A new bitmap is scaled to the exact measured width and height on every draw, so the
            // aspect ratio is not kept, and it is drawn at 0,0 without padding.
            Bitmap bitmap = Bitmap.createScaledBitmap(mGifFrame.image, displayWidth, displayHeight, true);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken whatever the mode, so under wrap_content the view takes all the
        // room the parent offers.
        displayWidth = MeasureSpec.getSize(widthMeasureSpec);
        displayHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(displayWidth, displayHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again after a detach stopped it.
        if (isAutoPlay) {
            // With autoplay on, init has already started playback, so the first attach finds
            // isPlaying true and beginGif does nothing.
            beginGif();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The frame thread would otherwise run on and hold the view and its context.
        stopGif();
        super.onDetachedFromWindow();
    }

    public void playGif() {
        if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
            if (isPlaying) {
                stopGif();
            } else {
                beginGif();
            }
        }
    }

    public void beginGif() {
        if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
            if (!isPlaying) {
                isPlaying = true;
                // A fresh Thread is created each time, because a Java Thread cannot be started
                // twice.
                animThread = new Thread(this);
                animThread.start();
            }
        }
    }

    public void stopGif() {
        if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
            if (isPlaying) {
                isPlaying = false;
                // Ends the frame thread now, so a quick restart cannot leave two running.
                animThread.interrupt();
                // Going back to frame 0 and resetting the decoder makes the next start play from
                // the beginning.
                mGifFrame = mEglsGifDecoder.getFrame(0);
                mEglsGifDecoder.reset();
            }
        }
    }

    /**
     * Recycles the TypedArray in finally, so init must read every other attribute before calling
     * this.
     */
    private int getSrcImageResId(TypedArray a, Context context, AttributeSet attrs) {
        int srcImgResId = 0;
        // reads the resource id of the GIF given by the gif_src attribute; 0 when absent, and then
        // no GIF is loaded.
        try {
            srcImgResId = a.getResourceId(R.styleable.EglsImageViewAttrs_gif_src, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        return srcImgResId;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EglsImageViewAttrs);
        // Both attributes default to true when absent.
        isAutoPlay = a.getBoolean(R.styleable.EglsImageViewAttrs_gif_autoPlay, true);
        isLoopPlay = a.getBoolean(R.styleable.EglsImageViewAttrs_gif_loopPlay, true);
        int srcImgResId = getSrcImageResId(a, context, attrs);

        if (srcImgResId != 0) {
            InputStream inputStream = getResources().openRawResource(srcImgResId);
            mEglsGifDecoder = new GameGifDecoder();
            gifDecodeStatus = mEglsGifDecoder.read(inputStream);
            // Only a STATUS_OK read sets looping, the first frame and the click listener; any
            // other status leaves the view drawing as an ImageView.
            if (gifDecodeStatus == GameGifDecoder.STATUS_OK) {
                mEglsGifDecoder.setLoop(isLoopPlay);
                // Gives run a delay to sleep on before onDraw has fetched any frame.
                mGifFrame = mEglsGifDecoder.getFrame(0);
                if (isAutoPlay) {
                    playGif();
                }
                setOnClickListener(this);
            }
        }
    }
}
