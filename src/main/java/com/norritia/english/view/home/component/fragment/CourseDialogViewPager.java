/*
 * ViewPager whose one-argument setCurrentItem cannot move past the first canMoveItemNo pages.
 */
package com.norritia.english.view.home.component.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只能翻到前 N 页的 ViewPager
 */
public class CourseDialogViewPager extends ViewPager {

	/**
	 * The default of Integer.MAX_VALUE leaves paging unlimited until setCanMoveItemNo is called.
	 */
	private int canMoveItemNo = Integer.MAX_VALUE;

	public CourseDialogViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanMoveItemNo(int canMoveItemNo) {
		this.canMoveItemNo = canMoveItemNo;
	}

	@Override
	public void setCurrentItem(int item) {
		// Clamps to the last allowed index: with a limit of 3, a request for page 5 gives min(5,
		// 2) = 2. The two-argument setCurrentItem and swipes are not clamped.
		super.setCurrentItem(Math.min(item, canMoveItemNo - 1));
	}
}
