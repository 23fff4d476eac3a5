/*
 * Holds the targets, per-frame steps and orbit settings that the duration and progress animations
 * share and fill in their prepare methods. Targets start at the shape's own position and alpha,
 * scale 1 and a full 360 degree turn, so a target left unset means no movement or fade.
 */
package com.velvorix.support.anim.components;

import com.velvorix.support.anim.bean.Circle;
import com.velvorix.support.anim.bean.Shape;

public class BaseAnimation {
	public static final int TYPE_LINE = 0x00;
	public static final int TYPE_CIRCLE = 0x01;
	
	protected Shape mShape;
	
	// 动画类别
	protected int type = TYPE_LINE;
	
	// 线性运动
	// X步进值
	protected float stepX;
	// 比例系数
	protected float slope;
	// y轴上截距
	protected float intercept;
	
	
	// 透明度步进值
	protected float stepAlpha;
	
	// 缩放
	protected float stepScale;

	// 角度
	protected float stepAngle;
	
	// 圆周而动, 需要圆心, 半径, 起始角度, 起始位置, 前进方向
	// R值步进值
	protected float stepCR;
	
	// 相对于正平轴的角度, 为了对正x轴, 我们增加一个偏离角度
	protected float offsetAngle;
	
	// X坐标(圆心)
	protected float cx;
	// Y坐标(圆心)
	protected float cy;
	// 半径
	protected float cr;
	
	protected float toX;
	protected float toY;
	protected float toAlpha;
	protected float toScale;
	protected float toAngle;
	protected float toCR;
	
	
	public BaseAnimation(Shape shape){
		this.mShape = shape;
		this.toX = shape.getX();
		this.toY = shape.getY();
		this.toAlpha = shape.getAlpha();
		
		this.toScale = 1;
		this.toAngle = 360;
		this.offsetAngle = 0;
		
		// The orbit centre sits one radius left of the circle, so at angle 0 with no offset cos
		// gives cx + cr, which is the circle's own x.
		if(shape instanceof Circle){
			this.cx = mShape.getX() - ((Circle)mShape).getR();
			this.cy = mShape.getY();
			this.cr = ((Circle)mShape).getR();
		}
	}
}
