/*
 * A circle that draws itself for the two animation kinds in this package, reading position, radius
 * and alpha from the animation rather than from its own fields. A duration draw can show a bitmap
 * from an attached frame animation in place of the plain circle, scaled to the circle's diameter
 * and centred on its point. A progress draw always draws a circle for the step it is given.
 */
package com.velvorix.support.anim.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.velvorix.support.anim.components.DurationAnimation;
import com.velvorix.support.anim.components.FrameAnimation;
import com.velvorix.support.anim.components.ProgressAnimation;

public class Circle extends Shape {
	private float r;

	private Bitmap skipBitmap;
	
	/**
	 * Takes alpha before the colour channels and passes them on to Shape with alpha last.
	 */
	public Circle(float x, float y, float r, int alpha, int red, int green, int blue) {
		super(x, y, red, green, blue, alpha);
		this.r = r;
	}
	
	public Circle(float x, float y, float r, int alpha, int red, int green, int blue, FrameAnimation skip) {
		super(x, y, red, green, blue, alpha);
		this.r = r;
		setSkipAnimation(skip);
	}

	@Override
	public void durationDraw(Canvas canvas, DurationAnimation anim, Paint paint) {
		paint.setARGB((int) anim.getNextAlpha(), this.getRed(), this.getGreen(), this.getBlue());
		paint.setAntiAlias(true);

		if(this.getSkipAnimation() != null){
			paint.setAlpha((int) anim.getNextAlpha());
			
			// A non-repeating FrameAnimation returns null once its frames run out, and then
			// nothing is drawn.
			skipBitmap = this.getSkipAnimation().nextFrame();
			if(skipBitmap == null){
				return;
			}
			// 缩放变换
			int w = skipBitmap.getWidth();
			int h = skipBitmap.getHeight();
			Matrix mat = new Matrix();
			// Scales the frame so both sides match the current diameter; a 50 by 50 bitmap with a
			// next radius of 50 gets a scale of 2 on each axis.
			mat.setScale(anim.getNextR() * 2 / w, anim.getNextR() * 2 / h);
			Bitmap bmp = Bitmap.createBitmap(skipBitmap, 0, 0, w, h,
					mat, true);
			
			skipBitmap = bmp;
			// Subtracting the radius from x and y puts the bitmap's centre on the animated point.
			canvas.drawBitmap(bmp, anim.getNextX() - anim.getNextR(), anim.getNextY() - anim.getNextR(), paint);
			if((skipBitmap != null && !skipBitmap.isRecycled())){
				skipBitmap = null;
			}
			
		}else{
			canvas.drawCircle(anim.getNextX(), anim.getNextY(), anim.getNextR(), paint);
		}
	}

	@Override
	public void progressDraw(Canvas canvas, ProgressAnimation anim, Paint paint, int step) {
		paint.setARGB((int) anim.getNextAlpha(step), this.getRed(), this.getGreen(), this.getBlue());
		paint.setAntiAlias(true);

		canvas.drawCircle(anim.getNextX(step), anim.getNextY(step), anim.getNextR(step), paint);
	}

	
	public float getR() {
		return r;
	}

	
	public void setR(float r) {
		this.r = r;
	}
	
}
