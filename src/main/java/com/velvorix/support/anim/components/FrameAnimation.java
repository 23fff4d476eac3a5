/*
 * Steps through an array of bitmaps by wall-clock time, holding each one for at least its entry in
 * durations, so durations needs an entry for every bitmap. nextFrame is called once per draw;
 * after the last frame it starts again from the first if repeating, or else sets the finished flag
 * and returns null.
 */
package com.velvorix.support.anim.components;

import android.graphics.Bitmap;

/**
 * 序列帧
 */

public class FrameAnimation {
	private boolean isFinished; // 是否结束
	private boolean isPaused; // 是否暂停
	protected boolean isRepeat; // 是否循环
	protected int repeatCount;
	private Bitmap[] bitmaps; // 序列帧数组
	private int[] durations; // 帧延迟时间
	protected Long lastBitmapTime; // 上一帧时间
	protected int step;// 当前帧
	private long lastDuration;

	public FrameAnimation(Bitmap[] array, int[] durations, boolean repeat) {
		this.bitmaps = array;
		this.durations = durations;
		this.isRepeat = repeat;
		isFinished = false;
		isPaused = false;
		lastBitmapTime = null;
		step = 0;
	}

	public void pauseAnimation(int duration, long when) {
	}

	public void resumeAnimation(int duration, float coefficiency) {
	}

	public Bitmap getStopFrame() {
		step = 0;
		return bitmaps[step];
	}

	public Bitmap nextFrame() {

		// 首先判断当前动画是否已完毕
		if (step >= bitmaps.length) // 如果已经到了最后一帧
		{
			if (isRepeat) { // 判断是否循环, 如果循环则返回第一帧
				isFinished = false;
				lastBitmapTime = null;
			} else // 如果不是循环动画，则设置整个动画结束标记，并且返回null
			{
				isFinished = true;
				return null;
			}
		}

		// 如果本动画是第一次被显示(即lastBitmapTime == null)
		if (lastBitmapTime == null) {
			// A repeating animation comes back here after its reset, so it restarts at frame 0
			// with a fresh start time.
			lastBitmapTime = System.currentTimeMillis(); // 设置当前时间为初始时间
			step = 0;
			return bitmaps[step]; // 返回第一帧
		}

		// 如果动画已经开始显示了
		long now = System.currentTimeMillis(); // 纪录当前系统时间

		// 暂停时不更新lastDuration
		if (isPaused == false) {
			lastDuration = now - lastBitmapTime;
		}

		// 如果动画间隔时间超过本动画当前帧设定的延迟时间
		if (lastDuration > durations[step]) {
			if (isPaused == false) {
				lastBitmapTime = now; // 纪录最后一次动画切换时间
				return bitmaps[step++]; // 则进行下一帧动画的切换
			}
		}

		// 如果动画间隔时间没有超过本动画当前帧设定的延迟时间
		return bitmaps[step]; // 继续显示本帧
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean paused) {
		this.isPaused = paused;
	}

	public boolean isFinished() {
		return isFinished;
	}

}
