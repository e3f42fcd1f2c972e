/*
 * ViewPager whose touch handlers both return false, so a swipe never turns the page and pages
 * change only when set from code.
 */
package com.norritia.english.game.levelTest.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager，只能通过提交按钮进入下一页
 */
public class LevelTestViewPager extends ViewPager {

	public LevelTestViewPager(Context context) {
		super(context);
	}

	public LevelTestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets child views receive every touch.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
