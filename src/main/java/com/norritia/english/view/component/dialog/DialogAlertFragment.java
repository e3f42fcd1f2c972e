/*
 * An alert dialog fragment with a title, optional content and a single submit button. showDialog
 * adds it once, with state loss allowed. onCreateDialog installs a back-key handler that reports
 * to the callback, and onCreateView fills in the text. Submitting only calls onSubmit(id) and
 * never dismisses the dialog, so the callback decides whether it closes.
 */
package com.norritia.english.view.component.dialog;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 提示框: 标题, 内容, 确定按钮; 确定回调 onSubmit(id), 返回键回调 onKeyBack()
 */
public class DialogAlertFragment extends DialogFragment1 implements View.OnClickListener {

	public interface CallBackDialogConfirm {
		public void onSubmit(int id);

		public void onKeyBack();
	}

	private CallBackDialogConfirm callback;
	private String title;
	private String content;
	/**
	 * Echoed back through onSubmit, so one callback can tell several alerts apart.
	 */
	private int id;

	public DialogAlertFragment() {
	}

	public DialogAlertFragment(CallBackDialogConfirm callback, String title, String content, int id) {
		this.callback = callback;
		this.title = title;
		this.content = content;
		this.id = id;
		setStyle(STYLE_NO_TITLE, 0);
	}

	public void showDialog(FragmentManager fragmentManager) {
		// Skips a second add while already attached.
		if (!isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, "dialogAlert");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Reacts only on ACTION_UP, so one back press gives one onKeyBack even though both
				// down and up arrive. Returning true consumes back, so the dialog does not cancel
				// itself. Without a callback it returns false, and back cancels the dialog
				// normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && callback != null) {
					callback.onKeyBack();
					return true;
				}
				return false;
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_alert, container, false);
		((TextView) v.findViewById(R.id.txtTitle)).setText(title);
		TextView txtContent = (TextView) v.findViewById(R.id.txtContent);
		// The content view is hidden when the content is null, empty or whitespace only.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			txtContent.setVisibility(View.GONE);
		} else {
			txtContent.setText(content);
		}
		v.findViewById(R.id.btnSubmit).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && callback != null) {
			callback.onSubmit(id);
		}
	}

	public String getTitle() {
		return title;
	}
}
