/*
 * Creates Glide bitmap transformations, here a rounded-corner transform.
 */
package com.norritia.english.support.utils;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norritia.english.view.component.glide.GlideRoundTransform;

/**
 * Glide 图片变换
 */
public class GlideTransformBuilder {

	/**
	 * 圆角 (radius 为 dp)
	 */
	public static BitmapTransformation buildRoundTransform(Context context, int radius) {
		// Each call builds a new transform instance.
		return new GlideRoundTransform(context, radius, false);
	}
}
