/*
 * Lets the user pick an English level from a radio group, writes it as a 1-based number into the
 * login info, and returns RESULT_OK to the activity that opened it with request code 1000.
 */
package com.norritia.english.view.home;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.norritia.english.view.AbstractAppActivity;

/**
 * 首次登录时选择英语水平, 结果交回主界面 (请求码 1000)
 */
public class AtySetLevel extends AbstractAppActivity {

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_set_level);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup levels = (RadioGroup) findViewById(R.id.rgLevel);
				// When no button is checked, the id lookup finds no child and indexOfChild gives
				// -1; this also assumes the buttons are direct children of the group.
				int checked = levels.indexOfChild(levels.findViewById(levels.getCheckedRadioButtonId()));
				// Math.max turns -1 into 0, so no selection saves level 1; the third button (index
				// 2) saves level 3.
				getBeans().getLoginData().getInfoData().setLevel(Math.max(checked, 0) + 1);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	public static void show(Activity activity) {
		activity.startActivityForResult(new Intent(activity, AtySetLevel.class), 1000);
	}
}
