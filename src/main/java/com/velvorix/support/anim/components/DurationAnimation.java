/*
 * Drives a shape over a fixed number of frames, 30 unless setFrame changes it. The chained setters
 * set targets, prepare turns them into per-frame steps for straight or circular motion, and each
 * play call advances frameIndex and has the shape draw from the getNext values for that index.
 * Because prepare divides by frame, setFrame and the target setters must come before it.
 */
package com.velvorix.support.anim.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velvorix.support.anim.bean.Circle;
import com.velvorix.support.anim.bean.Shape;

public class DurationAnimation extends BaseAnimation {

	// 是否循环
	private boolean isRepeat = false;

	private boolean isFinished = false;
	private int frame = 0;
	private int frameIndex = 0;
	
	public DurationAnimation(Shape shape) {
		super(shape);
		this.frame = 30;
		frameIndex = 0;
		isFinished = false;
	}

	public void play(Canvas canvas, Paint paint) {

		// With 30 frames, calls 1 to 30 draw indices 1 to 30; call 31 draws index 30 again and
		// marks the animation finished, or with repeat restarts at index 1, so index 0 is never
		// drawn.
		if (isFinished == true) {
			return;
		}

		// 如已到达目标点, 则循环, 或者停止
		if (frameIndex < frame) {
			frameIndex++;
		} else {
			if (isRepeat) {
				frameIndex = 1;
				isFinished = false;
			} else {
				isFinished = true;
			}
		}

		mShape.durationDraw(canvas, this, paint);
	}


	public boolean isFinished() {
		return isFinished;
	}


	public void prepare(int type) {
		this.type = type;
		
		switch(this.type){
		// For example, x 0 to 300 over 30 frames gives stepX 10, so index 5 is at x 50.
		case TYPE_LINE:
			// 计算步进值
			stepX = (toX - mShape.getX()) / frame;
			stepAlpha = (toAlpha - mShape.getAlpha()) / frame;
			stepScale = (toScale - 1) / frame;
			
			if(mShape.getY() == toY && mShape.getX() == toX){
				slope = 0;
				intercept = mShape.getY();
			}else{
				// Y is later derived from x on this line; a vertical move, with x equal but y
				// different, gets an infinite slope here and getNextY steps its y instead.
				slope = (mShape.getY() - toY)
						/ (mShape.getX() - toX);
				intercept = mShape.getY()
						- (mShape.getX() * (mShape.getY() - toY)) / (mShape.getX() - toX);
			}
			break;
			
		case TYPE_CIRCLE:
			// The default 360 degrees over 30 frames turns 12 degrees per frame.
			stepAngle = toAngle / frame;
			stepAlpha = (toAlpha - mShape.getAlpha()) / frame;
			stepScale = (toScale - 1)/frame;
			
			// A toCR of 0, the field's default, keeps the orbit radius fixed at cr.
			if(toCR == 0){
				toCR = cr;
			}
			stepCR = (toCR - cr)/frame;
			break;
			
		default:
			break;
		}
		
		
	}

	
	public DurationAnimation setFrame(int frame) {
		this.frame = frame;
		return this;
	}

	
	public DurationAnimation setCX(float cx) {
		this.cx = cx;
		return this;
	}

	
	public DurationAnimation setCY(float cy) {
		this.cy = cy;
		return this;
	}

	
	public DurationAnimation setCR(float cr) {
		this.cr = cr;
		return this;
	}

	
	public DurationAnimation setOffsetAngle(float angle) {
		this.offsetAngle = angle;
		return this;
	}

	
	public DurationAnimation setRepeat(boolean repeat) {
		this.isRepeat = repeat;
		return this;
	}

	
	public DurationAnimation setToX(float toX) {
		this.toX = toX;
		return this;
	}

	
	public DurationAnimation setToY(float toY) {
		this.toY = toY;
		return this;
	}

	
	public DurationAnimation setToAlpha(int toAlpha) {
		this.toAlpha = toAlpha;
		if(this.toAlpha > 255){
			this.toAlpha = 255;
		}else if(this.toAlpha < 0){
			this.toAlpha = 0;
		}
		return this;
	}

	
	public DurationAnimation setToScale(float toScale) {
		this.toScale = toScale;
		if(this.toScale < 0){
			this.toScale = 0;
		}
		return this;
	}
	
	public DurationAnimation setToAngle(float angle){
		this.toAngle = angle;
		return this;
	}
	
	public DurationAnimation setToCR(float toCR){
		this.toCR = toCR;
		return this;
	}
	
	public float getNextX(){
		
		switch(this.type){
		case TYPE_LINE:
					return mShape.getX() + stepX * frameIndex;

		
		case TYPE_CIRCLE:
			// Angles are in degrees and converted to radians; the orbit radius moves linearly from
			// cr toward toCR.
			return (float)(cx + Math.cos((getNextAngle() + offsetAngle)/180*Math.PI) * (cr + stepCR*frameIndex));
			
		default:
			return 0;
		}
	}
	
	public float getNextY(){
		switch(this.type){
		case TYPE_LINE:
			// Also taken when the shape does not move at all, which then returns y unchanged.
			if(mShape.getX() == toX){
				return mShape.getY() + (toY - mShape.getY()) / frame * frameIndex;
			}
			return slope * getNextX() + intercept;
			
		case TYPE_CIRCLE:
			return (float)(cy + Math.sin((getNextAngle() + offsetAngle)/180*Math.PI) * (cr + stepCR*frameIndex));
			
		default:
			return 0;
		}
		
	}
	
	public float getNextAlpha(){
		return mShape.getAlpha() + stepAlpha * frameIndex;
	}
	
	public float getNextR(){
		if(mShape instanceof Circle){
			// The factor runs from 1 at index 0 to toScale at the last frame; toScale 2 over 30
			// frames multiplies r by 1.5 at index 15.
			return ((Circle)mShape).getR() * (stepScale * frameIndex + 1);
		}
		
		return 0;
	}
	
	public float getNextAngle(){
		return stepAngle * frameIndex;
	}
	
	public int getFrameIndex(){
		return this.frameIndex;
	}
	
}
