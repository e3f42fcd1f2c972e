/*
 * Shows a reading course overview from beans.getReadListData: the title goes in the bar, the intro
 * text is hidden when empty, a background image is loaded through GlobalRes only when a URL is
 * present, and AtyReadList.addReadItems fills the container with the course's readings. startAty
 * puts the course id under TYPE2_ID, but initData reads only the beans.
 */
package com.norritia.english.view.read;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 阅读课程概览：介绍及其中的阅读，点一篇进入阅读
 */
public class AtyReadFourth extends AbstractAppActivity implements View.OnClickListener {
	public static final String TYPE2_ID = "type2Id";

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_read_fourth);
		findViewById(R.id.btnBack).setOnClickListener(this);
		ReadInitResult overView = getBeans().getReadListData();
		((TextView) findViewById(R.id.txtBarTitle)).setText(overView.getTitle());
		TextView txtContent = (TextView) findViewById(R.id.txtContent);
		txtContent.setText(overView.getContent());
		// An empty or null intro hides the text view instead of leaving a blank gap.
		txtContent.setVisibility(TextUtils.isEmpty(overView.getContent()) ? View.GONE : View.VISIBLE);
		// With no image URL, the image view keeps its layout visibility and nothing is loaded.
		if (!TextUtils.isEmpty(overView.getImg())) {
			ImageView imgBg = (ImageView) findViewById(R.id.imgBg);
			imgBg.setVisibility(View.VISIBLE);
			GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(overView.getImg(), imgBg));
		}
		// Row building is delegated to AtyReadList's static helper, which gets this activity and
		// the overview data.
		AtyReadList.addReadItems(this, (LinearLayout) findViewById(R.id.llContainer), overView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	public static void startAty(Activity context, String type2ClientId) {
		Intent i = new Intent(context, AtyReadFourth.class);
		i.putExtra(TYPE2_ID, type2ClientId);
		context.startActivity(i);
	}
}
