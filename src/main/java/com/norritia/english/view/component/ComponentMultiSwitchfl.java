/*
 * A two-option segmented switch built from TextViews, with index 0 labelled "on" and index 1
 * labelled "off". A click selects the tapped option through setVal and then notifies the listener.
 * Calling setVal directly only repaints the options and sends no notification.
 */
package com.norritia.english.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 开关: 0 开, 1 关
 */
public class ComponentMultiSwitchfl extends LinearLayout implements View.OnClickListener {

	public interface onSelectedListener {
		void onSelected(View v, int position);
	}

	private static final String[] LABELS = { "开", "关" };

	/**
	 * Sized from LABELS, so adding a label adds a button.
	 */
	private TextView[] items = new TextView[LABELS.length];

	private int val;

	private onSelectedListener listener;

	public ComponentMultiSwitchfl(Context context) {
		this(context, null);
	}

	public ComponentMultiSwitchfl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < LABELS.length; i++) {
			items[i] = new TextView(context);
			items[i].setText(LABELS[i]);
			items[i].setGravity(Gravity.CENTER);
			items[i].setPadding(24, 8, 24, 8);
			// The tag carries the option index that onClick reads back.
			items[i].setTag(i);
			items[i].setOnClickListener(this);
			addView(items[i]);
		}
		// Option 0 starts selected.
		setVal(0);
	}

	public void setOnSelectedListener(onSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 只改变显示, 不通知
	 */
	public void setVal(int val) {
		// Any int is accepted. A value outside 0..1 highlights no option, yet getVal still returns
		// that value.
		this.val = val;
		for (int i = 0; i < items.length; i++) {
			items[i].setBackgroundColor(i == val ? 0xff5cd4e3 : 0xffe9e9e9);
			items[i].setTextColor(i == val ? Color.WHITE : Color.DKGRAY);
		}
	}

	public int getVal() {
		return val;
	}

	@Override
	public void onClick(View v) {
		setVal((Integer) v.getTag());
		if (listener != null) {
			// The listener receives this switch, not the tapped TextView, along with the new
			// index.
			listener.onSelected(this, val);
		}
	}
}
