/*
 * Draws a splash with a six-frame fan at the centre, up to three leaf animations of TYPE_CIRCLE
 * around it, and a logo under the fan that fades in as progress rises. onCreate decodes all
 * bitmaps and builds the frame animations. Once the size is known, onPrepare builds three leaf
 * paths a third of a turn apart. Each onPlay draws the fan, plays the active leaves and draws the
 * logo at an alpha taken from progress. It tells the listener once when progress reaches 100.
 */
package com.velvorix.support.anim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.velvorix.support.R;
import com.velvorix.support.anim.bean.Circle;
import com.velvorix.support.anim.components.BaseAnimation;
import com.velvorix.support.anim.components.DurationAnimation;
import com.velvorix.support.anim.components.FrameAnimation;

import java.util.ArrayList;
import java.util.List;

public class FanSplashView extends AnimView{

    private List<DurationAnimation> leafAnims;
    private FrameAnimation fanFrames;
    private FrameAnimation leafFrames;
    private Bitmap[] fanBitmaps;
    private Bitmap[] leafBitmaps;
    private int[] fanDurations;
    private int[] leafDurations;
    private Bitmap eglsBitmap;

    private int progress = 0;
    private boolean isFinished = false;

    private AnimView.OnAnimFinishListener mOnAnimFinishListener;

    public FanSplashView(Context context) {
        super(context);
    }

    public FanSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Number of leaf animations played each frame, from 1 up to 3; its initializer runs after the
     * AnimView constructor, which does no harm since onCreate does not touch it.
     */
    private int leafNum = 1;

    @Override
    protected void onPlay(Canvas canvas) {
        if(canvas!=null){
            // Drawing uses the paint set up by drawBackground, with only its alpha replaced.
            getPaint().setAlpha(250);
            Bitmap bitmap = fanFrames.nextFrame();
            canvas.drawBitmap(bitmap,getViewWidth()/2-bitmap.getWidth()/2,getViewHeight()/2-bitmap.getHeight()/2,getPaint());

            // Only the newest active leaf is checked: when it reaches frame 20 the next one joins,
            // so leaves start 20 frames apart, and once three play none is added.
            for(int i = 0; i < leafNum; i++){
                leafAnims.get(i).play(canvas,getPaint());
                if(i==leafNum-1) {
                    if (leafAnims.get(i).getFrameIndex() == 20) {
                        if(leafNum<3){
                            leafNum++;
                        }
                    }
                }
            }

            // Logo alpha scales linearly with progress: 40 gives 0.4 * 255 = 102, and 100 gives
            // 255.
            getPaint().setAlpha((int) (((float) progress / 100) * 255));
            // The logo's top edge lines up with the fan's bottom edge, centred horizontally.
            canvas.drawBitmap(eglsBitmap, getViewWidth() / 2 - eglsBitmap.getWidth() / 2, getViewHeight() / 2 + bitmap.getHeight() / 2, getPaint());

            // isFinished is never cleared, so onFinished runs at most once per view.
            if(progress == 100){
                if(!isFinished){
                    if(mOnAnimFinishListener!=null){
                        mOnAnimFinishListener.onFinished();
                    }
                    isFinished = true;
                }
            }
        }
    }

    @Override
    protected void onPrepare() {
        // Offsets of 0, 120 and 240 degrees spread the three leaves evenly; each runs 60 frames
        // with setToAngle 1080, setToAlpha 0, setToScale 8, setCR 2 going to setToCR of half the
        // view width, and setRepeat true.
        for (int i = 0; i < 3; i++) {
            DurationAnimation animation = new DurationAnimation(
                    new Circle(0.0F, 0.0F, 16.0F, 255, 255, 255, 255, leafFrames));
            animation.setCX(getViewWidth()/2)
                    .setCY(getViewHeight()/2)
                    .setFrame(60)
                    .setCR(2)
                    .setOffsetAngle((float)360 * i / 3)
                    .setToAngle(360*3)
                    .setToAlpha(0)
                    .setToScale(8)
                    .setToCR(getViewWidth() / 2)
                    .setRepeat(true)
                    .prepare(BaseAnimation.TYPE_CIRCLE);
            leafAnims.add(animation);
        }
    }

    @Override
    protected void onCreate(Context context) {
        fanBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_fan_blade_04),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_fan_blade_05),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_fan_blade_06),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_fan_blade_07),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_fan_blade_08),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_fan_blade_09)
        };
        // Each fan frame is given 15 and each leaf frame 30 as its FrameAnimation duration.
        fanDurations = new int[]{15, 15, 15, 15, 15, 15};
        fanFrames = new FrameAnimation(fanBitmaps, fanDurations, true);

        leafAnims = new ArrayList<DurationAnimation>();
        leafBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_leaf_00),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_leaf_01),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_leaf_02),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_leaf_03),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_leaf_04),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_leaf_05)
        };
        leafDurations = new int[]{30, 30, 30, 30, 30, 30};
        leafFrames = new FrameAnimation(leafBitmaps,leafDurations,true);

        eglsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.velvorix_support_anim_egls_00);
    }

    @Override
    protected void onReset() {

    }


    /**
     * Clamps to 0..100, so the alpha computed in onPlay stays within 0 to 255.
     */
    public void setProgress(int progress){
        if(progress<0){
            this.progress = 0;
        }else if(progress>100){
            this.progress = 100;
        }else {
            this.progress = progress;
        }
    }

    public void setOnAnimFinishListener(OnAnimFinishListener onAnimFinishListener){
        this.mOnAnimFinishListener = onAnimFinishListener;
    }
}
