/*
 * Builds new layout params of the parent-specific type with a size and margins, sets them on the
 * view and returns them for further changes. Each call replaces whatever params the view had, so
 * earlier gravity, weight or rules are lost.
 */
package com.norritia.english.support.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 设置布局参数: (view, 宽, 高, 左, 上, 右, 下)
 */
public class ViewUtils {

	/**
	 * Width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants. Margins
	 * are in pixels, in left, top, right, bottom order.
	 */
	public static FrameLayout.LayoutParams setFrameMargins(View v, int w, int h, int l, int t, int r, int b) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.setMargins(l, t, r, b);
		v.setLayoutParams(lp);
		return lp;
	}

	public static LinearLayout.LayoutParams setLinearMargins(View v, int w, int h, int l, int t, int r, int b) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.setMargins(l, t, r, b);
		v.setLayoutParams(lp);
		return lp;
	}

	public static RelativeLayout.LayoutParams setRelativeMargins(View v, int w, int h, int l, int t, int r, int b) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.setMargins(l, t, r, b);
		v.setLayoutParams(lp);
		return lp;
	}
}
