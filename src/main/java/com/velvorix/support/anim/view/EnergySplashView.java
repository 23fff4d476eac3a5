/*
 * Draws a splash in which a four-frame fan sits at the centre and up to 100 ball animations, each
 * set to end at the centre, start from random points outside a circle around it. setProgress sets
 * how many balls may play. onPlay draws the fan, plays those balls and shows a percentage under
 * the fan that rises one step each time the ball at its index finishes. When that percentage
 * reaches 100, the listener is told once.
 */
package com.velvorix.support.anim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.velvorix.support.R;
import com.velvorix.support.anim.bean.Circle;
import com.velvorix.support.anim.components.BaseAnimation;
import com.velvorix.support.anim.components.DurationAnimation;
import com.velvorix.support.anim.components.FrameAnimation;
import com.velvorix.support.utils.DrawUtil;

import java.util.ArrayList;
import java.util.List;

public class EnergySplashView extends AnimView {

    private List<DurationAnimation> energyBallAnims;
    private FrameAnimation energyDrainerAnim;
    private Bitmap[] energyDrainerBitmaps;
    private int[] energyDrainerDurations;
    private Bitmap eglsBitmap;

    private Context mContext;
    private int progress = 0;
    /**
     * Percentage drawn under the fan; it trails progress, rising by at most one per frame and only
     * after ball number showProgress reports finished.
     */
    private int showProgress = 0;
    private boolean isFinished = false;

    private OnAnimFinishListener mOnAnimFinishListener;

    public EnergySplashView(Context context) {
        super(context);
    }

    public EnergySplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnergySplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPlay(Canvas canvas) {
        if (canvas != null) {
            getPaint().setAlpha(255);
            Bitmap bitmap = energyDrainerAnim.nextFrame();
            canvas.drawBitmap(bitmap, getViewWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2, getPaint());
            // Only balls below progress are played, so with progress 30 balls 0 to 29 are played
            // and the rest are not.
            for (int i = 0; i < progress; i++) {
                if (!energyBallAnims.get(i).isFinished()) {
                    energyBallAnims.get(i).play(canvas, getPaint());
                }
            }
            // The text box sits directly under the fan bitmap, as wide as it and a quarter of its
            // height: an 80 px bitmap centred in a 400 by 600 view gives a box from (160, 340) to
            // (240, 360).
            Rect rect = new Rect();
            int x1 = getViewWidth() / 2 - bitmap.getWidth() / 2;
            int y1 = getViewHeight() / 2 + bitmap.getHeight() / 2;
            int x2 = x1 + bitmap.getWidth();
            int y2 = y1 + bitmap.getHeight() / 4;
            rect.set(x1, y1, x2, y2);
            float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.egls_support_sp_12);
            DrawUtil.drawCenterText(canvas, rect, showProgress + "%", textSize, "#ffffff");

            if (!isFinished) {
                // In the else branch showProgress is at most 99, which fits the 100 balls built in
                // onPrepare; isFinished keeps the listener from firing again.
                if (showProgress <= 100 && showProgress >= 0) {
                    if (showProgress == 100) {
                        isFinished = true;
                        if(mOnAnimFinishListener!=null){
                            mOnAnimFinishListener.onFinished();
                        }
                    } else {
                        if (energyBallAnims.get(showProgress).isFinished()) {
                            showProgress++;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPrepare() {
        isFinished = false;
        int bitmapWidth = mContext.getResources().getDimensionPixelSize(R.dimen.egls_support_dp_80);
        int bitmapHeight = mContext.getResources().getDimensionPixelSize(R.dimen.egls_support_dp_80);
        // Fan frames are scaled to 80 dp squares, so the balls and the text box are sized and
        // placed from that size rather than from the source images.
        energyDrainerBitmaps = new Bitmap[]{
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_fan_blade_00), bitmapWidth, bitmapHeight, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_fan_blade_01), bitmapWidth, bitmapHeight, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_fan_blade_02), bitmapWidth, bitmapHeight, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_fan_blade_03), bitmapWidth, bitmapHeight, true)
        };
        energyDrainerDurations = new int[]{32, 32, 32, 32};
        energyDrainerAnim = new FrameAnimation(energyDrainerBitmaps, energyDrainerDurations, true);
        // Only points outside the limit circle count towards the 100 balls
        for (int i = 0; i < 100; ) {
            int x = (int) (Math.random() * getViewWidth());
            int y = (int) (Math.random() * getViewHeight());
            if (isOutsideLimit(x, y)) {
                // Each ball is set to reach the view centre over 32 frames, ending at alpha 200
                // and a quarter of its scale.
                DurationAnimation animation = new DurationAnimation(new Circle(x, y, energyDrainerBitmaps[0].getWidth() / 2, 5, 255, 255, 255));
                animation.setFrame(32)
                        .setToX(getViewWidth() / 2)
                        .setToY(getViewHeight() / 2)
                        .setToAlpha(200)
                        .setToScale(0.25f)
                        .prepare(BaseAnimation.TYPE_LINE);
                energyBallAnims.add(animation);
                i++;
            }
        }
        eglsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.velvorix_support_anim_egls_00);
        // Sets the redraw interval to 16 ms in place of the default 30; the worker picks it up on
        // its next pass.
        this.setDrawIntervalTime(16);
    }

    @Override
    protected void onCreate(Context context) {
        mContext = context;
        energyBallAnims = new ArrayList<DurationAnimation>();
    }

    @Override
    protected void onReset() {

    }


    /**
     * Clamps to 0..100, so 150 becomes 100 and -5 becomes 0, which keeps the ball loop in onPlay
     * within the list.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    public void setOnAnimFinishListener(OnAnimFinishListener onAnimFinishListener){
        this.mOnAnimFinishListener = onAnimFinishListener;
    }

    /**
     * Compares the integer distance from the view centre with half of limitLength: in a 400 by 600
     * view with limit 400, point (200, 50) is 250 away and passes, while (350, 300) is 150 away
     * and fails.
     */
    private boolean isOutsideLimit(int x, int y) {

        int xDiff = Math.abs(getViewWidth() / 2 - x);
        int yDiff = Math.abs(getViewHeight() / 2 - y);

        int distance = (int) Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
        return distance > getLimitLength() / 2;
    }
}
