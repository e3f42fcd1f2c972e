/*
 * An EditText subclass that adds only constructors and behaves as a plain EditText.
 */
package com.norritia.english.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带提示文字的输入框
 */
public class EditTextWidthTips extends EditText {

	public EditTextWidthTips(Context context) {
		super(context);
	}

	public EditTextWidthTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
