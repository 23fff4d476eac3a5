package com.velvorix.support.anim.bean;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velvorix.support.anim.components.DurationAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Test
    public void ballIsDrawnInTheColourAndFadeItsViewGives() {
        // As EnergySplashView builds its balls: white, fading in from alpha 5.
        DurationAnimation ball = new DurationAnimation(new Circle(10, 10, 4, 5, 255, 255, 255));
        ball.setFrame(32).setToAlpha(197).prepare(0);
        Paint paint = new Paint();
        ball.play(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), paint);
        assertEquals(Color.argb(11, 255, 255, 255), paint.getColor());
    }
}
