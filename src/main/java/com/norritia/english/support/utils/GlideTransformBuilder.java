package com.norritia.english.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片变换
 */
public class GlideTransformBuilder {

	/**
	 * 圆角
	 */
	public static BitmapTransformation buildRoundTransform(Context context, final int radius) {
		final float r = DensityUtils.dip2px(context, radius);
		return new BitmapTransformation(context) {
			@Override
			protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
				Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), r, r, paint);
				return result;
			}

			@Override
			public String getId() {
				return "round" + r;
			}
		};
	}
}
