/*
 * A confirm dialog fragment with a title, content and two buttons whose labels the caller
 * supplies. showDialog adds it once. Submit dismisses the dialog and then reports the position.
 * Cancel and back only report to the callback, which decides whether the dialog closes. The
 * overridden dismiss does nothing unless the fragment is attached.
 */
package com.norritia.english.view.component.dialog;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容、确定和取消两个按钮
 */
public class DialogConfirmFragment extends DialogFragment implements OnClickListener {

	public interface CallBackDialogConfirm {
		public void onSubmit(int position);
		public void onKeyBack();
		public void onCancel();
	}

	private CallBackDialogConfirm callback;
	private String title;
	private String content;
	/**
	 * Echoed back through onSubmit, so the callback knows which item the confirm was for.
	 */
	private int position;
	private String submitText;
	private String cancelText;

	public DialogConfirmFragment() {
	}

	public DialogConfirmFragment(CallBackDialogConfirm callback, String title, String content, int position,
			String submitText, String cancelText) {
		this.callback = callback;
		this.title = title;
		this.content = content;
		this.position = position;
		this.submitText = submitText;
		this.cancelText = cancelText;
		setStyle(STYLE_NO_TITLE, 0);
	}

	public void showDialog(FragmentManager fragmentManager) {
		if (!isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, "dialogConfirm");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_confirm, container, false);
		((TextView) v.findViewById(R.id.txtTitle)).setText(title);
		((TextView) v.findViewById(R.id.txtContent)).setText(content);
		TextView btnSubmit = (TextView) v.findViewById(R.id.btnSubmit);
		TextView btnCancel = (TextView) v.findViewById(R.id.btnCancel);
		btnSubmit.setText(submitText);
		btnCancel.setText(cancelText);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Installed here rather than in onCreateDialog, on the dialog that getDialog returns.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (callback != null) {
						callback.onKeyBack();
					}
				}
				// Both the down and up events of back are consumed, with or without a callback, so
				// back never cancels this dialog on its own; onKeyBack fires only on the up event.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		return v;
	}

	@Override
	public void dismiss() {
		// Safe to call when not attached, and it allows state loss, so onClick can call it at any
		// time.
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// The dialog is dismissed before onSubmit runs; the cancel branch below leaves it open
			// for the callback to handle.
			dismiss();
			if (callback != null) {
				callback.onSubmit(position);
			}
			break;
		case R.id.btnCancel:
			if (callback != null) {
				callback.onCancel();
			}
			break;
		default:
			break;
		}
	}

}
