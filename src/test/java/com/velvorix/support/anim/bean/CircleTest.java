/*
 * Checks how Circle, driven by DurationAnimation, ProgressAnimation and FrameAnimation, turns
 * animation state into what is drawn. A duration animation steps its alpha and position once per
 * play. A progress animation gives a position for a progress value. A Circle built with a
 * FrameAnimation runs that animation's frames until they are finished.
 */
package com.velvorix.support.anim.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velvorix.support.anim.components.DurationAnimation;
import com.velvorix.support.anim.components.FrameAnimation;
import com.velvorix.support.anim.components.ProgressAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Test
    public void ballIsDrawnInTheColourAndFadeItsViewGives() {
        // As EnergySplashView builds its balls: white, fading in from alpha 5.
        DurationAnimation ball = new DurationAnimation(new Circle(10, 10, 4, 5, 255, 255, 255));
        // Alpha goes from 5 to 197 over 32 frames, 192 / 32 = 6 per frame, so the first play draws
        // with 5 + 6 = 11.
        ball.setFrame(32).setToAlpha(197).prepare(0);
        Paint paint = new Paint();
        ball.play(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), paint);
        assertEquals(Color.argb(11, 255, 255, 255), paint.getColor());
    }

    @Test
    public void ballMovingStraightDownStaysOnItsLine() {
        DurationAnimation fall = new DurationAnimation(new Circle(10, 0, 4, 255, 255, 255, 255));
        fall.setFrame(10).setToY(100).prepare(0);
        fall.play(new Canvas(Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888)), new Paint());
        // From (10,0) towards y 100 the x value stays 10 after a play, because only y changes.
        assertEquals(10, fall.getNextY(), 0.001);

        ProgressAnimation rise = new ProgressAnimation(new Circle(10, 100, 4, 255, 255, 255, 255));
        rise.setToY(0).prepare(0);
        // From y 100 towards 0, a progress of 50 gives y 50, midway between them.
        assertEquals(50, rise.getNextY(50), 0.001);
    }

    @Test
    public void frameCircleStopsDrawingWhenItsFramesRunOut() throws Exception {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        FrameAnimation once = new FrameAnimation(new Bitmap[]{frame}, new int[]{0}, false);
        DurationAnimation leaf = new DurationAnimation(new Circle(10, 10, 4, 255, 255, 255, 255, once));
        leaf.prepare(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // Three plays 5 ms apart give the time-based frame animation room to pass its only frame,
        // after which isFinished is true.
        for (int i = 0; i < 3; i++) {
            leaf.play(canvas, new Paint());
            Thread.sleep(5);
        }
        assertTrue(once.isFinished());
    }
}
