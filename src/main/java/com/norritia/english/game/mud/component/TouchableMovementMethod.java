/*
 * LinkMovementMethod that routes touches on the text to TouchableSpan objects. getInstance hands
 * out one shared instance made on first use. onTouchEvent maps each down or up event to a
 * character offset and, when a TouchableSpan covers it, calls the first one and consumes the
 * event; anything else falls through to LinkMovementMethod.
 */
package com.norritia.english.game.mud.component;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 把按下和抬起的事件交给手指下的 TouchableSpan
 */
public class TouchableMovementMethod extends LinkMovementMethod {

	private static TouchableMovementMethod instance;

	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new TouchableMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		Layout layout = widget.getLayout();
		// With no layout yet there is nothing to hit-test, so the event goes straight to the
		// parent handling.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && layout != null) {
			// Turns the touch into layout coordinates by removing padding and adding scroll: x 120
			// with left padding 20 and scrollX 0 gives 100.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			// Finds the line under y, then the character offset nearest x on that line.
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
			if (spans.length > 0) {
				spans[0].onActionUp(widget, event);
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
