/*
 * A lesson answer option laid out as a relative layout with centered auto-resizing text. When a
 * sound path is given, it also gets a play button on the right that plays that sound through the
 * shared media player manager. Pressing the option or its text shows a pressed background and
 * color, and releasing restores the normal look. setWrong and setRight lock the option by removing
 * those touch listeners, and reset restores the normal look and the listeners. recycle frees the
 * play button's bitmap and drops both child views.
 */
package com.norritia.english.view.lesson.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.component.AutoResizeTextView;

public class OptionWithSound extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener {
	private final static int TEXT_SIZE = 20;
	private final static int NORMAL_COLOR = 0xFFFFFFFF;
	private final static int WRONG_COLOR = 0xFF43454A;
	private final static int SELECTED_COLOR = 0xFF243F5A;
	private AutoResizeTextView txtContent;
	private ImageView imgSound;
	private MediaPlayerMgr.OnCompletionListener onCompletionListener;
	/**
	 * Stays null when no path is given; in that case no play button exists, and onClick is
	 * registered only on that button.
	 */
	private String soundPath;

	public OptionWithSound(Context context, String txt, int parentWidth,
			int parentHeight, int alignLeftBorder, int marginTop,
			String soundPath,
			MediaPlayerMgr.OnCompletionListener onCompletionListener) {
		super(context);
		// Must run first: setContent dereferences txtContent without a null check.
		createContentBtn(context, txt, parentWidth);
		if (!TextUtils.isEmpty(soundPath)) {
			this.soundPath = soundPath;
			createSoundBtn(context);
		}
		this.onCompletionListener = onCompletionListener;
		this.setBackgroundResource(R.drawable.bg_lesson);
		LayoutParams layoutParams = ViewUtils.setRelativeMargins(this,
				parentWidth, parentHeight, alignLeftBorder, marginTop, 0, 0);
		this.setLayoutParams(layoutParams);
		this.setOnTouchListener(this);
	}

	private void createContentBtn(Context context, String txt, int parentWidth) {
		txtContent = new AutoResizeTextView(context);
		txtContent.setTextSize(TEXT_SIZE);
		this.setContent(txt);
		txtContent.setTextColor(NORMAL_COLOR);
		txtContent.setGravity(Gravity.CENTER);
		LayoutParams layoutParams = ViewUtils.setRelativeMargins(txtContent,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0,
				DensityUtils.dip2px(context, 50), 10);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		layoutParams
				.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(txtContent);
		// The text gets the same listener, so a press landing on the text still switches the whole
		// option to its pressed look.
		txtContent.setOnTouchListener(this);
	}

	private void createSoundBtn(Context context) {
		imgSound = new ImageView(context);
		imgSound.setImageDrawable(this.getResources().getDrawable(
				R.drawable.s_btn_lesson_play));
		LayoutParams layoutParams = ViewUtils.setRelativeMargins(imgSound,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 10,
				0);
		layoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams
				.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(imgSound);
		// Only this button plays the sound; tapping the rest of the option just shows press
		// feedback.
		imgSound.setOnClickListener(this);

	}

	/**
	 * Hides and disables the play button and removes touch feedback from both views, so the option
	 * no longer reacts to presses.
	 */
	public void setWrong() {
		this.setBackgroundResource(R.drawable.bg_lesson_wrong);
		if (txtContent != null) {
			txtContent.setTextColor(WRONG_COLOR);
			txtContent.setOnTouchListener(null);
		}
		if (imgSound != null) {
			imgSound.setEnabled(false);
			imgSound.setVisibility(View.GONE);
		}
		this.setOnTouchListener(null);
	}

	/**
	 * Unlike setWrong, this keeps the play button and the current text color and only removes
	 * press feedback.
	 */
	public void setRight() {
		this.setBackgroundResource(R.drawable.bg_lesson);
		if (txtContent != null) {
			txtContent.setOnTouchListener(null);
		}
		this.setOnTouchListener(null);
	}

	public void setContent(String content) {
		txtContent.setText(content);
	}

	/**
	 * Undoes setWrong or setRight by re-registering this view as touch listener on itself and its
	 * text.
	 */
	public void reset() {
		this.setBackgroundResource(R.drawable.bg_lesson);
		if (txtContent != null) {
			txtContent.setTextColor(NORMAL_COLOR);
			txtContent.setOnTouchListener(this);
		}
		if (imgSound != null) {
			imgSound.setEnabled(true);
			imgSound.setVisibility(View.VISIBLE);
		}
		this.setOnTouchListener(this);

	}

	@Override
	public void onClick(View v) {
		MediaPlayerMgr.getInstance().playMp(soundPath, onCompletionListener);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.setBackgroundResource(R.drawable.bg_lesson_p);
			if (txtContent != null) {
				txtContent.setTextColor(SELECTED_COLOR);
			}
			break;
		case MotionEvent.ACTION_UP:
			this.setBackgroundResource(R.drawable.bg_lesson);
			if (txtContent != null) {
				txtContent.setTextColor(NORMAL_COLOR);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs after the look changes.
		return false;
	}

	public void recycle() {
		if (imgSound != null) {
			Drawable drawable = imgSound.getDrawable();
			if (drawable == null) {
				// With no drawable the method returns here, keeping both child references.
				return;
			}
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
					System.gc();
				}
			}
			// Clearing the drawable stops the view from drawing the bitmap that was just recycled.
			imgSound.setImageDrawable(null);
			imgSound = null;
		}
		// After this only setContent lacks a null check, so it would throw; the other methods skip
		// the missing text.
		txtContent = null;
	}

}
