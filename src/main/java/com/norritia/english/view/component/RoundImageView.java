/*
 * Adds only constructors, so it draws exactly like CircleImageView with the same circular clip.
 */
package com.norritia.english.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片, 与 CircleImageView 画法相同
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
