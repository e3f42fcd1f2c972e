/*
 * Shows a dialog with a text message and an image loaded from a URL through Glide, plus a close
 * button and a confirm button that report to the caller's callback. The argument constructor sets
 * the callback, text, URL and full-screen theme. A system re-creation through the empty
 * constructor leaves the callback null, and the dialog dismisses itself. The window spans the full
 * width with wrapped height, and its gravity is derived from the theme in onCreateDialog.
 */
package com.norritia.english.view.home.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class DialogWelfareFragment extends DialogFragment1 implements View.OnClickListener {

	private CallBackDialogConfirm callback;
	private ImageView btnClose;
	private TextView btnGet;
	private TextView txtContent;
	private String content;
	private String url;
	private ImageView imgContent;

	public DialogWelfareFragment() {
	}

	public DialogWelfareFragment(CallBackDialogConfirm callback, String content,String url) {
		this.callback = callback;
		this.content = content;
		this.url = url;
		this.setCancelable(true);
		this.setStyle(STYLE_NO_TITLE, R.style.DialogAllScreenTheme);// 去除dialog顶部前景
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

	/**
	 * Adds itself only if not already added; the state-loss commit lets it show after the host
	 * saved state, but the dialog is then not restored with that state.
	 */
	public void showDialog(FragmentManager fragmentManager) {
		if (!isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, "dialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_welfare, null);
		btnClose=(ImageView) v.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnGet=(TextView) v.findViewById(R.id.btnGet);
		txtContent=(TextView) v.findViewById(R.id.txtContent);
		txtContent.setText(content);
		btnGet.setOnClickListener(this);
		imgContent=(ImageView) v.findViewById(R.id.imgContent);
		// Glide ties the image load to the activity, so the request follows that activity's
		// lifecycle.
		Glide.with(getActivity()).load(url).into(imgContent);
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		int gravity = Gravity.CENTER;
		// Top-to-bottom and bottom-to-top themes anchor the window at the top or bottom, and any
		// other theme centres it. With the theme set by the argument constructor, the result is
		// CENTER, with LEFT always OR-ed in.
		if (getTheme() == R.style.DialogTopToBottomTheme) {
			gravity = Gravity.TOP;
		} else if (getTheme() == R.style.DialogBottomToTopTheme) {
			gravity = Gravity.BOTTOM;
		}
		dialog.getWindow().setGravity(gravity | Gravity.LEFT);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Full screen width but only as tall as the content, reapplied on each resume.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		// Close maps to onClose and the get button to onConfirm; with no callback, both taps are
		// ignored.
		if (callback != null)
			switch (v.getId()) {
			case R.id.btnClose:
				callback.onClose();
				break;
			case R.id.btnGet:
				callback.onConfirm();
				break;
			default:
				break;
			}
	}
	
	public interface CallBackDialogConfirm {
		void onConfirm();
		void onClose();
	}
}
