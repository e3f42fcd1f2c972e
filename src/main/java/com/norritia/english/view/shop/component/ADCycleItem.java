/*
 * One page of the ad carousel: a frame holding a single image view that fills it and is
 * center-cropped, with callers loading the picture through getImageView.
 */
package com.norritia.english.view.shop.component;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 轮播图的一页
 */
public class ADCycleItem extends FrameLayout {
    private ImageView imageView;

    public ADCycleItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }
}
