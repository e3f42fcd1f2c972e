/*
 * Returns a copy of a bitmap framed by a soft drop shadow. getBitmap builds a canvas 10 px larger
 * on every side and draws a blurred alpha mask of the source behind it. It then draws the original
 * on top.
 */
package com.norritia.english.view.home.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageEffect {

    Paint paint;

    private Bitmap bmp;

    public ImageEffect(Context context, Bitmap bmp) {
        this.bmp = bmp;
    }

    public Bitmap getBitmap() {
        return getReflection(bmp);
    }

    private Bitmap getReflection(Bitmap bitmap) {
        int reflectionW = 10;
        int reflectionH = 10;

        // The output grows by twice the padding in each direction: a 100×80 source gives a 120×100
        // bitmap.
        Bitmap reflection = Bitmap.createBitmap(bitmap.getWidth() + reflectionW * 2,
                bitmap.getHeight() + reflectionH * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reflection);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0x26C6DA);
        // Blur radius 10 with no offset spreads the shadow evenly around the shape, in translucent
        // black.
        shadowPaint.setShadowLayer(10, 0, 0, 0x44000000);
        shadowPaint.setAntiAlias(true);
        // Builds an alpha-only copy of the source shaped by this paint; with a null offset array,
        // no offset is collected and the mask is drawn at the fixed padding.
        Bitmap reflectionCopy = bitmap.extractAlpha(shadowPaint, null);
        canvas.drawBitmap(reflectionCopy, reflectionW, reflectionH, shadowPaint);
        // The original sits at x 10 but y 5, 5 px higher than the mask, so more shadow shows along
        // the bottom edge than the top.
        canvas.drawBitmap(bitmap, reflectionW, 5, null);

        return reflection;
    }
}
