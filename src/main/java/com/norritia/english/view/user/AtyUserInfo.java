/*
 * Shows the logged-in user's own name, login name, score, level and avatar, read once from the
 * login data in the shared beans when the screen is set up; only the back control reacts to taps.
 */
package com.norritia.english.view.user;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 我的资料 (登录数据)
 */
public class AtyUserInfo extends AbstractAppActivity implements View.OnClickListener {

	public static void startAty(Activity activity) {
		activity.startActivity(new Intent(activity, AtyUserInfo.class));
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_user_info);
		findViewById(R.id.llBack).setOnClickListener(this);
		// Needs login data to be present, as getLoginData() is used without a check; the values
		// are read only here, so later changes show only when the screen is opened again.
		InfoData info = getBeans().getLoginData().getInfoData();
		((TextView) findViewById(R.id.txtName)).setText(info.getName());
		((TextView) findViewById(R.id.txtLoginName)).setText(info.getLoginName());
		((TextView) findViewById(R.id.txtScore)).setText(info.getScore() + "积分");
		((TextView) findViewById(R.id.txtLevel)).setText("Lv" + info.getLevel());
		Glide.with(this).load(info.getHeadUrl()).placeholder(R.drawable.chat_default_avatar)
				.into((ImageView) findViewById(R.id.imgHead));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llBack) {
			finish();
		}
	}
}
