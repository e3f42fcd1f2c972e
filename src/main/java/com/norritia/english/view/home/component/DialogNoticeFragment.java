/*
 * Notice dialog whose only button reports onClose to the callback. Like the other home dialogs, it
 * is shown through showDialog, and a copy without a callback dismisses itself in onCreate.
 */
package com.norritia.english.view.home.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公告
 */
public class DialogNoticeFragment extends DialogFragment1 implements View.OnClickListener {

	private CallBackDialogConfirm callback;

	public DialogNoticeFragment() {
	}

	public DialogNoticeFragment(CallBackDialogConfirm callback) {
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
			// isAdded stops the same instance from being added twice; commitAllowingStateLoss lets
			// the dialog be shown after the activity saved its state without throwing, though that
			// add can then be lost on restore.
			fragmentManager.beginTransaction().add(this, "dialog").commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_notice, container, false);
		v.findViewById(R.id.btnClose).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the close button has this listener; the dialog does not dismiss itself here, which
		// leaves closing to the callback.
		callback.onClose();
	}

	public interface CallBackDialogConfirm {
		void onClose();
	}
}
