package com.velvorix.platform.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 ViewPager
 */
public class GameAutoPlayViewPager extends ViewPager {

	/**
	 * Each instance has its own handler, so it removes only the callbacks it posted.
	 */
	private Handler handler;
	private Runnable autoPlayRunnable;
	private int pageCount = 0;
	private int currentPage = 0;
	private boolean autoPlayEnabled = true;
	private boolean slideEnabled = false;

	public GameAutoPlayViewPager(Context context) {
		super(context);
		initRunnable();
	}

	public GameAutoPlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRunnable();
	}

	private void initRunnable() {
		handler = new Handler();
		autoPlayRunnable = new Runnable() {
			@Override
			public void run() {
				// Wraps to page 0 after the last adapter page. It reads the current adapter count,
				// not the cached pageCount.
				if (currentPage == getAdapter().getCount() - 1) {
					currentPage = 0;
				}
				else {
					currentPage++;
				}
				// The runnable reposts itself every 3000 ms before changing the page, so the loop
				// runs until setAdapter or a detach removes it.
				handler.postDelayed(this, 3000);
				setCurrentItem(currentPage);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While sliding is disabled, touches are neither intercepted nor consumed, so the user
		// cannot swipe pages.
		if (slideEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (slideEnabled) {
			return super.onTouchEvent(event);
		}
		else {
			return false;
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Removing the pending callback first keeps repeated setAdapter calls from running several
		// autoplay loops at once.
		if (autoPlayRunnable != null && handler != null) {
			handler.removeCallbacks(autoPlayRunnable);
		}
		// A null adapter would throw here. With one page or fewer, or with autoplay off, nothing
		// is scheduled.
		pageCount = adapter.getCount();
		if (pageCount > 1 && autoPlayEnabled) {
			handler.postDelayed(autoPlayRunnable, 3000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A loop stopped by a detach starts again when the pager is back on a window.
		handler.removeCallbacks(autoPlayRunnable);
		if (pageCount > 1 && autoPlayEnabled) {
			handler.postDelayed(autoPlayRunnable, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoPlayRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * This only affects the next setAdapter call or re-attach. A loop that is already running is
	 * not stopped.
	 */
	public void setAutoPlay(boolean enabled) {
		autoPlayEnabled = enabled;
	}

	public void setEnableSlide(boolean enabled) {
		slideEnabled = enabled;
	}
}
