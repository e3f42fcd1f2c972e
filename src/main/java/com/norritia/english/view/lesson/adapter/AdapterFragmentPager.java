/*
 * Abstract FragmentPagerAdapter that adds one protected flag, read only by getItemPosition, which
 * decides whether existing pages survive a data change.
 */
package com.norritia.english.view.lesson.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment页适配器；initialized为false时（换了一组数据）所有页重新创建
 */
public abstract class AdapterFragmentPager extends FragmentPagerAdapter {
	protected boolean initialized = true;

	public AdapterFragmentPager(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy each page and ask for it again; POSITION_UNCHANGED
		// keeps the pages it already has.
		return initialized ? POSITION_UNCHANGED : POSITION_NONE;
	}

}
