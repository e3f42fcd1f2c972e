/*
 * Subclass of MutiCycleView that adds only a Context constructor and a listener interface
 * extending the parent's.
 */
package com.norritia.english.view.home.component;

import android.content.Context;

import com.norritia.english.view.shop.component.MutiCycleView;

/**
 * 主界面的广告轮播
 */
public class MutiCycleViewHome extends MutiCycleView {

	public interface ImageCycleViewListener extends MutiCycleView.ImageCycleViewListener {
	}

	public MutiCycleViewHome(Context context) {
		super(context);
	}
}
