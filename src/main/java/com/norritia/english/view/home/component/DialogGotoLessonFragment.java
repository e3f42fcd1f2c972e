/*
 * Confirm dialog offering to enter an opened course, with three separate outcomes: the submit
 * button calls onSubmit, any other clicked view (the cancel button) calls onCancel, and cancelling
 * with back or a touch outside calls onKeyBack. Only the constructor that takes a callback sets
 * it, so an instance created with no arguments closes itself in onCreate.
 */
package com.norritia.english.view.home.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 提示进入已开通的课程
 */
public class DialogGotoLessonFragment extends DialogFragment1 implements View.OnClickListener {

	private CallBackDialogConfirm callback;

	public DialogGotoLessonFragment() {
	}

	public DialogGotoLessonFragment(CallBackDialogConfirm callback) {
		this.callback = callback;
		this.setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system (rotation, process restore): its callback stayed with the
		// screen that showed it, so it closes itself.
		if (callback == null) {
			dismiss();
		}
	}

	public void showDialog(FragmentManager fragmentManager) {
		if (!isAdded()) {
			// The tag "dialog" is also used by the notice and super-VIP dialogs here.
			fragmentManager.beginTransaction().add(this, "dialog").commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_goto_lesson, container, false);
		v.findViewById(R.id.btnSubmit).setOnClickListener(this);
		v.findViewById(R.id.btnCancel).setOnClickListener(this);
		return v;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Runs on back or an outside touch, not on button clicks; this is distinct from the
		// callback's onCancel, which the cancel button triggers.
		callback.onKeyBack();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit) {
			callback.onSubmit();
		} else {
			callback.onCancel();
		}
	}

	public interface CallBackDialogConfirm {
		void onCancel();

		void onKeyBack();

		void onSubmit();
	}
}
