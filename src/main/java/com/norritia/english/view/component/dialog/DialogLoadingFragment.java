/*
 * A loading dialog whose message text is optional and whose cancelability is set by its
 * constructors. showDialog adds it under the tag "loading", allowing state loss, and hideDialog
 * dismisses it only while it is attached. onResumeFragments is not a Fragment lifecycle callback:
 * it runs only when the owner calls it, and shows the dialog again if it is hidden.
 */
package com.norritia.english.view.component.dialog;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 加载框
 */
public class DialogLoadingFragment extends DialogFragment {

	public interface ICallbackDialog {
	}

	/**
	 * Null keeps the text already in the layout.
	 */
	private String loadingInfo;

	public DialogLoadingFragment() {
	}

	public DialogLoadingFragment(boolean cancelable, ICallbackDialog callback) {
		this(null, cancelable, callback);
	}

	public DialogLoadingFragment(String loadingInfo, boolean cancelable, ICallbackDialog callback) {
		this.loadingInfo = loadingInfo;
		setCancelable(cancelable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_loading, container, false);
		if (loadingInfo != null) {
			((TextView) v.findViewById(R.id.txtLoading)).setText(loadingInfo);
		}
		return v;
	}

	public void showDialog(FragmentManager manager) {
		manager.beginTransaction().add(this, "loading").commitAllowingStateLoss();
	}

	public void onResumeFragments() {
		Dialog dialog = getDialog();
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hideDialog() {
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}
}
