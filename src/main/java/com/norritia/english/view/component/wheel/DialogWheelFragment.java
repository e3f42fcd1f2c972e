/*
 * Shows a dialog with a NumberPicker wheel over a list of strings and reports the picked string,
 * or a cancel, to a callback. The caller builds it with a tag, callback, title, items and
 * preselected value, then calls showDialog. onCreateView loads the items into the wheel, and
 * onClick turns the wheel's index back into the matching string for submit.
 */
package com.norritia.english.view.component.wheel;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 滚轮选择对话框：从一组文字中选一个
 */
public class DialogWheelFragment extends DialogFragment implements OnClickListener {

	public interface CallBackDialogWheel {
		public void submit(int tag, String data);
		public void cancel();
	}

	private int tag;
	private CallBackDialogWheel callback;
	private String title;
	private String[] items;
	private String selected;
	private NumberPicker wheel;

	public DialogWheelFragment() {
	}

	public DialogWheelFragment(int tag, CallBackDialogWheel callback, String title, String[] items, String selected) {
		this.tag = tag;
		this.callback = callback;
		this.title = title;
		this.items = items;
		this.selected = selected;
		setStyle(STYLE_NO_TITLE, 0);
	}

	public void showDialog(FragmentManager fragmentManager) {
		if (!isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, "dialogWheel");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_wheel, container, false);
		((TextView) v.findViewById(R.id.txtTitle)).setText(title);
		wheel = (NumberPicker) v.findViewById(R.id.wheel);
		// Keeps the picker's inner text field from taking focus, so values are chosen only by
		// scrolling and no keyboard opens.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setMinValue(0);
		// The range runs from 0 to items.length - 1, so wheel value i is items[i]; for example, 3
		// items give values 0 to 2.
		wheel.setMaxValue(items.length - 1);
		wheel.setDisplayedValues(items);
		// The loop has no break, so if selected appears more than once the last match wins; if
		// nothing matches, the wheel stays at its minimum, 0.
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(selected)) {
				wheel.setValue(i);
			}
		}
		v.findViewById(R.id.btnSubmit).setOnClickListener(this);
		v.findViewById(R.id.btnCancel).setOnClickListener(this);
		return v;
	}

	@Override
	public void dismiss() {
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// The tag is passed back so that one callback can tell apart several wheels that share
			// it.
			callback.submit(tag, items[wheel.getValue()]);
			break;
		case R.id.btnCancel:
			callback.cancel();
			break;
		default:
			break;
		}
	}

}
