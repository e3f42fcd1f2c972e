/*
 * Process-wide singleton, created when the class loads, that holds the one CacheBeans instance and
 * loads images with Glide. displayBitmap takes a DisplayBitmapParam bundling the URL, the target
 * view and an optional callback. The callback runs only when an image is ready.
 */
package com.norritia.english.cache;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 全局资源: 内存中的会话数据, 图片加载
 */
public class GlobalRes {

	private static final GlobalRes instance = new GlobalRes();

	private final CacheBeans beans = new CacheBeans();

	public static GlobalRes getInstance() {
		return instance;
	}

	public CacheBeans getBeans() {
		return beans;
	}

	/**
	 * 异步加载图片到 ImageView, 加载完成后通知回调
	 */
	public void displayBitmap(final DisplayBitmapParam param) {
		Glide.with(param.getImageView().getContext()).load(param.url)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target,
							boolean isFirstResource) {
						// Returning false leaves failure handling to Glide; the callback is not
						// called on failure.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model,
							Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						if (param.callback != null) {
							param.callback.onComplete(param);
						}
						// Returning false lets Glide put the drawable into the view after this
						// listener returns.
						return false;
					}
				}).into(param.getImageView());
	}

	public interface CallbackDisplayBitmap {
		void onComplete(DisplayBitmapParam param);
	}

	public static class DisplayBitmapParam {

		private final String url;

		private final ImageView imageView;

		/**
		 * Optional; when null, no completion notice is sent.
		 */
		private CallbackDisplayBitmap callback;

		public DisplayBitmapParam(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		public void setCallback(CallbackDisplayBitmap callback) {
			this.callback = callback;
		}

		public ImageView getImageView() {
			return imageView;
		}
	}
}
