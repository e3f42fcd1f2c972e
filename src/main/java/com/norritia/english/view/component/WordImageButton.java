/*
 * Draws the button's text in onDraw, after the image, in two passes: a dark stroke first and then
 * a white fill at the same spot. The text size shrinks when the text would be wider than the
 * button.
 */
package com.norritia.english.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 图片按钮: 图片上写出它的 contentDescription (白字深色描边), 没有文字的按钮也能看出做什么.
 * 字画在按钮自身上: 随按钮显示隐藏, 点击照常到按钮. 不带 ImageButton 的默认样式, 布局与 ImageView 相同.
 */
public class WordImageButton extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 14sp converted to pixels once for the current display.
	 */
	private final float textSize;

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		// The outline is one fifth of the text size, so it scales with the text.
		paint.setStrokeWidth(textSize / 5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null) {
			return;
		}
		String text = word.toString();
		paint.setTextSize(textSize);
		float width = paint.measureText(text);
		// Scales the size down to fit inside a 1px margin on each side. For example, text 120px
		// wide in an 82px button is redrawn at 80/120 of its size.
		if (width > getWidth() - 2) {
			paint.setTextSize(textSize * (getWidth() - 2) / width);
		}
		// Scroll offsets are added because the canvas is shifted by the scroll position, which
		// keeps the text centred in the visible area.
		float x = getScrollX() + getWidth() / 2f;
		// Places the baseline so the text's vertical middle sits at half the height; ascent is
		// negative, so subtracting it lowers the baseline.
		float y = getScrollY() + (getHeight() - paint.ascent() - paint.descent()) / 2f;
		// The stroke is drawn first so the white fill covers its inner half, leaving a dark
		// outline around each letter.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF333333);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, x, y, paint);
	}
}
