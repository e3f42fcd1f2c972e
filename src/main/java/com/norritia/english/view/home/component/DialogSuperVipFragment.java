/*
 * Shows an image fetched from a URL with Glide in a title-less dialog; tapping the image reports
 * onConfirm. The callback and URL come only from the two-argument constructor, and an instance
 * re-created without them dismisses itself in onCreate.
 */
package com.norritia.english.view.home.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 登录后弹出的广告图, 点击进入商品
 */
public class DialogSuperVipFragment extends DialogFragment1 implements View.OnClickListener {

	private CallBackDialogConfirm callback;

	private String imgUrl;

	public DialogSuperVipFragment() {
	}

	public DialogSuperVipFragment(CallBackDialogConfirm callback, String imgUrl) {
		this.callback = callback;
		this.imgUrl = imgUrl;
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
			fragmentManager.beginTransaction().add(this, "dialog").commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_super_vip, container, false);
		ImageView imgContent = (ImageView) v.findViewById(R.id.imgContent);
		imgContent.setOnClickListener(this);
		// Glide.with(getActivity()) ties the load to the activity's lifecycle.
		Glide.with(getActivity()).load(imgUrl).into(imgContent);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The image is the only view with this listener, so any click here is a tap on the
		// picture.
		callback.onConfirm();
	}

	public interface CallBackDialogConfirm {
		void onConfirm();
	}
}
