/*
 * A dialog fragment that shows a word card from a WordDTO: the word, its phonetic, its translation
 * and an example. Its setting and close buttons are passed to the callback. Use the argument
 * constructor, because onCreateView reads dto. The fragment is added through showDialog.
 */
package com.norritia.english.view.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritia.english.entity.server.user.WordDTO;

/**
 * 闪记单词: 单词, 音标, 释义, 例句; 设置和关闭
 */
public class DialogFlashLearn extends DialogFragment1 implements View.OnClickListener {

	public interface CallBackTipStudy {
		void onCancel();

		void onSetting();
	}

	private CallBackTipStudy callback;
	private WordDTO dto;
	private int position;

	public DialogFlashLearn() {
	}

	public DialogFlashLearn(CallBackTipStudy callback, WordDTO dto, int position) {
		this.callback = callback;
		this.dto = dto;
		this.position = position;
		setCancelable(true);
		setStyle(DialogFragment1.STYLE_NO_TITLE, 0);
	}

	public void showDialog(FragmentManager fragmentManager) {
		// Skips a second add while already attached.
		if (isAdded()) {
			return;
		}
		// commitAllowingStateLoss lets the dialog be added even after the host has saved its
		// state.
		fragmentManager.beginTransaction().add(this, "dialog").commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The phonetic is wrapped in square brackets, so a null phonetic shows as "[null]".
		View v = inflater.inflate(R.layout.dialog_flash_learn, null);
		((TextView) v.findViewById(R.id.txtWord)).setText(dto.getWord());
		((TextView) v.findViewById(R.id.txtPhonetic)).setText("[" + dto.getPhonetic() + "]");
		((TextView) v.findViewById(R.id.txtTranslation)).setText(dto.getTranslation());
		((TextView) v.findViewById(R.id.txtExample)).setText(dto.getExample());
		v.findViewById(R.id.btnSetting).setOnClickListener(this);
		v.findViewById(R.id.btnClose).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Without a callback the buttons do nothing. The close button never dismisses the dialog
		// itself; the callback is expected to do that.
		if (callback == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnSetting:
			callback.onSetting();
			break;
		case R.id.btnClose:
			callback.onCancel();
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (callback != null) {
			callback.onCancel();
		}
	}
}
