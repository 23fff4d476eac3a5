/*
 * Positions a shape from a step number the caller passes in, not from a frame counter of its own,
 * with the whole move split into 100 steps so that step works as a percentage. prepare computes
 * the per-step values from the targets and must follow the target setters; play hands the step to
 * the shape, which reads the getNext values for it.
 */
package com.velvorix.support.anim.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velvorix.support.anim.bean.Circle;
import com.velvorix.support.anim.bean.Shape;

public class ProgressAnimation extends BaseAnimation {
	
	public ProgressAnimation(Shape shape) {
		super(shape);
	}
	

	public void play(Canvas canvas, Paint paint, int step) {
		mShape.progressDraw(canvas, this, paint, step);
	}

	public void prepare(int type) {
		this.type = type;
		
		switch(this.type){
		// For example, x 0 to 200 gives stepX 2, so step 50 is at x 100.
		case TYPE_LINE:
			// 计算步进值
			stepX = (toX - mShape.getX()) / 100;
			stepAlpha = (toAlpha - mShape.getAlpha()) / 100;
			stepScale = (toScale - 1) / 100;
			
			// A still shape gets a flat line so the slope never divides by zero; a vertical move
			// still does, and getNextY steps its y instead.
			if(mShape.getY() == toY && mShape.getX() == toX){
				slope = 0;
				intercept = mShape.getY();
			}else{
				slope = (mShape.getY() - toY)
						/ (mShape.getX() - toX);
				intercept = mShape.getY()
						- (mShape.getX() * (mShape.getY() - toY)) / (mShape.getX() - toX);
			}
			break;
			
		case TYPE_CIRCLE:
			// The default 360 degrees gives 3.6 degrees per step, a full orbit at step 100.
			stepAngle = toAngle / 100;
			stepAlpha = (toAlpha - mShape.getAlpha()) / 100;
			stepScale = (toScale - 1)/100;
			
			// A toCR of 0 falls back to cr and leaves the orbit radius unchanged; no setter in
			// this class changes toCR.
			if(toCR == 0){
				toCR = cr;
			}
			stepCR = (toCR - cr)/100;
			break;
			
		default:
			break;
		}
		
		
	}

	
	public ProgressAnimation setCX(float cx) {
		this.cx = cx;
		return this;
	}

	
	public ProgressAnimation setCY(float cy) {
		this.cy = cy;
		return this;
	}

	
	public ProgressAnimation setCR(float cr) {
		this.cr = cr;
		return this;
	}

	
	public ProgressAnimation setOffsetAngle(float angle) {
		this.offsetAngle = angle;
		return this;
	}

	
	public ProgressAnimation setToX(float toX) {
		this.toX = toX;
		return this;
	}

	
	public ProgressAnimation setToY(float toY) {
		this.toY = toY;
		return this;
	}

	
	public ProgressAnimation setToAlpha(int toAlpha) {
		this.toAlpha = toAlpha;
		if(this.toAlpha > 255){
			this.toAlpha = 255;
		}else if(this.toAlpha < 0){
			this.toAlpha = 0;
		}
		return this;
	}

	
	public ProgressAnimation setToScale(float toScale) {
		this.toScale = toScale;
		if(this.toScale < 0){
			this.toScale = 0;
		}
		return this;
	}
	
	public ProgressAnimation setToAngle(float angle){
		this.toAngle = angle;
		return this;
	}
	
	public float getNextX(int step){
		
		switch(this.type){
		case TYPE_LINE:
					return mShape.getX() + stepX * step;

		
		case TYPE_CIRCLE:
			return (float)(cx + Math.cos((getNextAngle(step) + offsetAngle)/180*Math.PI) * (cr + stepCR*step));
			
		default:
			return 0;
		}
	}
	
	public float getNextY(int step){
		switch(this.type){
		case TYPE_LINE:
			// A still shape also ends here and keeps its y; a vertical move reaches toY at step
			// 100.
			if(mShape.getX() == toX){
				return mShape.getY() + (toY - mShape.getY()) / 100 * step;
			}
			return slope * getNextX(step) + intercept;
			
		case TYPE_CIRCLE:
			return (float)(cy + Math.sin((getNextAngle(step) + offsetAngle)/180*Math.PI) * (cr + stepCR*step));
			
		default:
			return 0;
		}
		
	}
	
	public float getNextAlpha(int step){
		// Alpha moves linearly from the shape's alpha at step 0 to toAlpha at step 100.
		return mShape.getAlpha() + stepAlpha * step;
	}
	
	public float getNextR(int step){
		if(mShape instanceof Circle){
			// The factor is 1 at step 0 and toScale at step 100; shapes other than Circle get 0.
			return ((Circle)mShape).getR() * (stepScale * step + 1);
		}
		
		return 0;
	}
	
	public float getNextAngle(int step){
		return stepAngle * step;
	}
	
}
