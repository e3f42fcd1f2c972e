/*
 * A horizontal row of five star images in which the first star counts are lit.
 */
package com.norritia.english.view.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级：亮星的个数为 star，其余为暗星
 */
public class RatingBarView extends LinearLayout {

	private static final int MAX_STAR = 5;

	public RatingBarView(Context context) {
		this(context, null);
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setStar(Integer star) {
		// Clears the old stars so repeated calls do not pile up images.
		removeAllViews();
		// A null star counts as zero. With 3, three lit stars and two dark ones are drawn; 5 or
		// more lights all of them, and zero or less lights none.
		int count = star == null ? 0 : star;
		for (int i = 0; i < MAX_STAR; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(i < count ? R.drawable.rating_star_on : R.drawable.rating_star_off);
			addView(iv);
		}
	}
}
