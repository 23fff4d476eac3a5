/*
 * Draws a waiting indicator on a canvas: a looping twelve-frame spinner centred in the view, an
 * optional submit image over it, and, for the default theme, up to four ripple circles that grow
 * and fade around it. onPrepare picks the frame set from the application's metadata theme, scales
 * it and builds the ripples. onPlay then draws one frame per call, and onReset rebuilds the
 * ripples. finish, cancel and error only move state away from -1, which makes the running ripples
 * stop repeating.
 */
package com.velvorix.support.anim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velvorix.support.R;
import com.velvorix.support.anim.bean.Circle;
import com.velvorix.support.anim.components.BaseAnimation;
import com.velvorix.support.anim.components.DurationAnimation;
import com.velvorix.support.anim.components.FrameAnimation;
import com.velvorix.support.base.Constants;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RippleProgressView extends AnimView {
    /**
     * Ripple colour channels, defaulting to opaque white. They are copied into each Circle only
     * when setRipple runs, so a change takes effect at the next onPrepare or onReset.
     */
    private int rippleAlpha = 255;
    private int rippleRed = 255;
    private int rippleGreen = 255;
    private int rippleBlue = 255;
    /**
     * -1 means still waiting. finish, cancel and error set 0, 1 and 2, but onPlay only checks
     * whether the value differs from -1.
     */
    private int state = -1;
    /**
     * Number of the four ripples that have started so far. onPlay raises it one at a time up to 4,
     * and onReset puts it back to 1.
     */
    private int rippleCount = 1;
    private int theme = Constants.TYPE_THEME_PROGRESS_DEFAULT;
    private boolean isSubmit = false;
    private List<DurationAnimation> rippleAnims;
    private Bitmap[] waitProgressBitmaps;
    private Bitmap submitBmp;
    private FrameAnimation waitProgressFrameAnim;
    private Bitmap checkBitmap;
    private Bitmap crossBitmap;
    private int[] waitProgressDurations;
    private Matrix mMatrix;
    private Context mContext;

    public RippleProgressView(Context context) {
        super(context);
    }

    public RippleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onReset() {
        // Clearing state and rippleCount before rebuilding makes the ripples repeat again and
        // restart one at a time from the first.
        state = -1;
        rippleCount = 1;
        setRipple();
    }

    @Override
    protected void onPlay(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // rippleAnims is filled only for the default theme, so with the simple theme this block is
        // skipped and only the spinner is drawn.
        if (rippleAnims != null && rippleAnims.size() > 0) {
            // After finish, cancel or error, every ripple started so far stops repeating. One
            // started later in that pass is caught on the next call, because this loop also covers
            // the raised count.
            if (state != -1) {
                for (int i = 0; i < rippleCount; ++i) {
                    rippleAnims.get(i).setRepeat(false);
                }
            }

            // The bound is re-read on each pass, so a ripple added by the increment below is drawn
            // in this same call. For example, when ripple 0 reaches frame 9 the count becomes 2
            // and i = 1 still runs.
            for (int i = 0; i < rippleCount; ++i) {
                rippleAnims.get(i).play(canvas, getPaint());
                // start the next ripple once the newest one reaches frame 9
                if (rippleCount < 4) {
                    if (i == rippleCount - 1) {
                        if (rippleAnims.get(i).getFrameIndex() == 9) {
                            ++rippleCount;
                        }
                    }
                }
            }
        }

        // Ripples may leave the shared paint translucent, so alpha is reset before the opaque
        // bitmaps are drawn.
        getPaint().setAlpha(255);
        // This relies on onPrepare having built waitProgressFrameAnim. Each call takes the next
        // spinner frame, and the bitmap is centred using integer halves of the view and bitmap
        // sizes.
        Bitmap bitmap = waitProgressFrameAnim.nextFrame();
        canvas.drawBitmap(bitmap, getViewWidth() / 2 - bitmap.getWidth() / 2, getViewHeight() / 2 - bitmap.getHeight() / 2, getPaint());

        // The submit image is drawn after the spinner so it sits on top, centred the same way.
        if (isSubmit) {
            canvas.drawBitmap(submitBmp, getViewWidth() / 2 - submitBmp.getWidth() / 2, getViewHeight() / 2 - submitBmp.getHeight() / 2, getPaint());
        }
    }

    @Override
    protected void onPrepare() {

        // The theme comes from the application's metadata, and the default-theme constant is used
        // when the key is absent.
        theme = AppUtil.getAppMeta(GameSupport.getInstance().getApplication()).getInt("EGLS_AGP_PROGRESS_THEME", Constants.TYPE_THEME_PROGRESS_DEFAULT);
         if (theme == Constants.TYPE_THEME_PROGRESS_DEFAULT) {
            // The default theme uses frames 00 to 11 with submit image 00, and the simple theme
            // uses frames 12 to 23 with submit image 01.
            waitProgressBitmaps = new Bitmap[]{
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_00),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_01),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_02),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_03),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_04),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_05),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_06),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_07),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_08),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_09),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_10),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_11)
            };

             submitBmp = BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_submit_00);
        } else if (theme == Constants.TYPE_THEME_PROGRESS_SIMPLE) {
            waitProgressBitmaps = new Bitmap[]{
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_12),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_13),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_14),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_15),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_16),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_17),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_18),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_19),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_20),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_21),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_22),
                    BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_wait_23)
            };

            submitBmp = BitmapFactory.decodeResource(getResources(), R.drawable.velvorix_support_progress_submit_01);
        }

        // scale all frames to an eighth of the view's shorter side
        mMatrix = new Matrix();
        // Both the frames and the ripples are sized from the shorter side. For an 800x400 view
        // viewSize is 400, so each frame becomes 50x50.
        int viewSize = getViewWidth() > getViewHeight() ? getViewHeight() : getViewWidth();
        // The scale is derived from the first frame only and then applied to every frame and the
        // submit image. A 100x100 first frame in a 400 view gets a factor of 0.5 on each axis.
        mMatrix.postScale(viewSize / 8f / waitProgressBitmaps[0].getWidth(), viewSize / 8f / waitProgressBitmaps[0].getHeight());
        for (int i = 0; i < waitProgressBitmaps.length; ++i) {
            // Each decoded bitmap is replaced by its scaled copy, with filtering turned on.
            waitProgressBitmaps[i] = Bitmap.createBitmap(waitProgressBitmaps[i], 0, 0, waitProgressBitmaps[i].getWidth(), waitProgressBitmaps[i].getHeight(), mMatrix, true);
        }
        submitBmp = Bitmap.createBitmap(submitBmp, 0, 0, submitBmp.getWidth(), submitBmp.getHeight(), mMatrix, true);

        // There is one duration per frame, so this array must keep the same length as
        // waitProgressBitmaps, twelve entries of 15.
        waitProgressDurations = new int[]{15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15};
        waitProgressFrameAnim = new FrameAnimation(waitProgressBitmaps, waitProgressDurations, true);

        // setRipple runs after theme is read, because it builds ripples only for the default
        // theme.
        setRipple();
    }

    @Override
    protected void onCreate(Context context) {
        setBgAlpha(0);
        // The context is kept for the check and cross drawers, which decode their resources
        // through it.
        mContext = context;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    /**
     * finish, cancel and error differ only in the state code they store. Drawing still goes
     * through onPlay.
     */
    public void finish() {
        setState(0);
    }

    public void cancel() {
        setState(1);
    }

    public void error() {
        setState(2);
    }

    public void setRippleAlpha(int rippleAlpha) {
        this.rippleAlpha = rippleAlpha;
    }

    public void setRippleRed(int rippleRed) {
        this.rippleRed = rippleRed;
    }

    public void setRippleGreen(int rippleGreen) {
        this.rippleGreen = rippleGreen;
    }

    public void setRippleBlue(int rippleBlue) {
        this.rippleBlue = rippleBlue;
    }

    private void setState(int state) {
        this.state = state;
    }

    private void setRipple() {
        if (theme == Constants.TYPE_THEME_PROGRESS_DEFAULT) {
            // Ripples start at a radius of viewSize / 32 and scale by 16 to viewSize / 2. For a
            // 320 view that is 10 growing to 160 over 32 frames while alpha falls to 0.
            final int viewSize = getViewWidth() > getViewHeight() ? getViewHeight() : getViewWidth();
            rippleAnims = new ArrayList<>();
            for (int i = 0; i < 4; ++i) {
                // The four circles are concentric at the view centre. Their start times are
                // staggered only by the frame-9 check in onPlay.
                DurationAnimation ripple = new DurationAnimation(new Circle(getViewWidth() / 2, getViewHeight() / 2, viewSize / 32, rippleAlpha, rippleRed, rippleGreen, rippleBlue));
                ripple.setFrame(32).setToScale(16.0F).setToAlpha(0).setRepeat(true).prepare(BaseAnimation.TYPE_LINE);
                rippleAnims.add(ripple);
            }
        }
    }

    private void drawCheckMark(Canvas canvas) {
        getPaint().setAlpha(255);
        // The bitmap is decoded and scaled again on every call and replaces the field each time.
        checkBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_check_00);
        mMatrix = new Matrix();
        // Unlike the spinner, width and height are scaled separately to an eighth of each view
        // side. In a 800x400 view the mark becomes 100x50.
        mMatrix.postScale(getViewWidth() / 8f / checkBitmap.getWidth(), getViewHeight() / 8f / checkBitmap.getHeight());
        checkBitmap = Bitmap.createBitmap(checkBitmap, 0, 0, checkBitmap.getWidth(), checkBitmap.getHeight(), mMatrix, true);
        canvas.drawBitmap(checkBitmap, getViewWidth() / 2 - checkBitmap.getWidth() / 2, getViewHeight() / 2 - checkBitmap.getHeight() / 2, getPaint());
    }

    private void drawCrossMark(Canvas canvas) {
        getPaint().setAlpha(255);
        // This mirrors drawCheckMark with the cross image: decoded on each call, scaled to an
        // eighth of each side and centred.
        crossBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_cross_00);
        mMatrix = new Matrix();
        mMatrix.postScale(getViewWidth() / 8f / crossBitmap.getWidth(), getViewHeight() / 8f / crossBitmap.getHeight());
        crossBitmap = Bitmap.createBitmap(crossBitmap, 0, 0, crossBitmap.getWidth(), crossBitmap.getHeight(), mMatrix, true);
        canvas.drawBitmap(crossBitmap, getViewWidth() / 2 - crossBitmap.getWidth() / 2, getViewHeight() / 2 - crossBitmap.getHeight() / 2, getPaint());
    }
}
