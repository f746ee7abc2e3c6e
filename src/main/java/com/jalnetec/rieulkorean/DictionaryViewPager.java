/*
 * A ViewPager whose touch handling can be switched off with setPagingEnabled; while it is off, the
 * pager neither starts nor follows a swipe.
 */
package com.jalnetec.rieulkorean;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; the tabs still switch pages.
 */
public class DictionaryViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public DictionaryViewPager(Context context) {
		super(context);
	}

	public DictionaryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With paging off this returns false without calling the ViewPager code, so the touch does
		// not move the page.
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting while paging is off leaves every touch to the child views of the page.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
