/*
 * Clickable text span whose subclasses must also handle the touch-up MotionEvent.
 */
package com.norritia.english.game.mud.component;

import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchableSpan extends ClickableSpan {

	public abstract void onActionUp(View widget, MotionEvent event);
}
