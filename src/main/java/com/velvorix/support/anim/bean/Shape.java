/*
 * Holds a shape's position and RGBA color, set once in the constructor and read-only afterwards.
 * Subclasses draw the shape either over a duration or step by step for a progress animation. An
 * optional FrameAnimation can be attached as its skip animation.
 */
package com.velvorix.support.anim.bean;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velvorix.support.anim.components.DurationAnimation;
import com.velvorix.support.anim.components.FrameAnimation;
import com.velvorix.support.anim.components.ProgressAnimation;

/**
 * 动画中的图形：位置、颜色，以及按时长或按进度的绘制
 */
public abstract class Shape {
	private float x;
	private float y;
	private int red;
	private int green;
	private int blue;
	private int alpha;

	/**
	 * Stays null until setSkipAnimation is called.
	 */
	private FrameAnimation skipAnimation;

	public Shape(float x, float y, int red, int green, int blue, int alpha) {
		this.x = x;
		this.y = y;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public abstract void durationDraw(Canvas canvas, DurationAnimation anim, Paint paint);

	/**
	 * step comes from the caller unchanged; this class sets no bound on it.
	 */
	public abstract void progressDraw(Canvas canvas, ProgressAnimation anim, Paint paint, int step);

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getAlpha() {
		return alpha;
	}

	public FrameAnimation getSkipAnimation() {
		return skipAnimation;
	}

	public void setSkipAnimation(FrameAnimation skipAnimation) {
		this.skipAnimation = skipAnimation;
	}
}
