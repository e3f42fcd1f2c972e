/*
 * A title-less dialog whose only content is an indeterminate spinner; show builds one, displays it
 * and returns it so the caller can dismiss it later.
 */
package com.zenreren.auth.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 带进度条的Dialog
 */
public class ProDialog extends Dialog {

	public ProDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}

	public static ProDialog show(Context context) {
		ProDialog dialog = new ProDialog(context);
		dialog.show();
		return dialog;
	}
}
