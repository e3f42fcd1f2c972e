/*
 * A row view inflated from its own layout, showing a name and an unread marker. The name comes
 * from the contactItemName XML attribute or from setTextName. The marker is toggled with
 * showUnreadMsg and hideUnreadMsg.
 */
package com.norritia.english.view.chat.widget;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通讯录顶部的一行 (名称 + 未读标记)
 */
public class ChatContactItemView extends LinearLayout {

	private TextView txtName;
	private View unreadMsgView;

	public ChatContactItemView(Context context) {
		this(context, null);
	}

	public ChatContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_widget_contact_item, this);
		txtName = (TextView) findViewById(R.id.txtName);
		unreadMsgView = findViewById(R.id.unreadMsg);
		// The TypedArray must be recycled after use. If the attribute is absent, getString returns
		// null and the name starts blank.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatContactItemView);
		txtName.setText(ta.getString(R.styleable.ChatContactItemView_contactItemName));
		ta.recycle();
	}

	public void setTextName(String name) {
		txtName.setText(name);
	}

	public void showUnreadMsg() {
		unreadMsgView.setVisibility(View.VISIBLE);
	}

	public void hideUnreadMsg() {
		// INVISIBLE rather than GONE keeps the marker's space, so the name does not shift when the
		// marker toggles.
		unreadMsgView.setVisibility(View.INVISIBLE);
	}
}
