package com.norritia.english.view.group;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norritia.english.view.AbstractAppActivity;

/**
 * 推荐班级
 */
public class AtyClassRecommend extends AbstractAppActivity {

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_class_recommend);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static void startAty(Context context) {
		context.startActivity(new Intent(context, AtyClassRecommend.class));
	}
}
