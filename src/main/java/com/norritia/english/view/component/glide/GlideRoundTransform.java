/*
 * A Glide bitmap transformation that redraws the source image as a rounded rectangle on a new
 * bitmap, using a shader. The id includes the radius, so images with different radii are cached
 * separately.
 */
package com.norritia.english.view.component.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角图片
 */
public class GlideRoundTransform extends BitmapTransformation {

	private final float radius;

	/**
	 * @param dp 圆角半径 (dp)
	 * @param centerCrop 是否先居中裁剪 (由 ImageView 的缩放方式完成, 这里只做圆角)
	 */
	public GlideRoundTransform(Context context, int dp, boolean centerCrop) {
		super(context);
		// Converts dp to pixels; at a density of 2.0, 8dp becomes a radius of 16px.
		radius = context.getResources().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// The output keeps the source size. ARGB_8888 leaves the cut corners transparent.
		Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP tiling repeats edge pixels, though the shader only fills the bitmap's own bounds
		// here.
		paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// With a 16px radius the id is "GlideRoundTransform16.0".
		return "GlideRoundTransform" + radius;
	}
}
