/*
 * Lists the core words of the current reading in the shared aty_read_list layout: it sets the bar
 * title, then inflates one item_read_list row per core word into llContainer. Each row shows the
 * word with its phonogram in brackets and the translation below.
 */
package com.norritia.english.view.read;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 核心词汇：当前阅读的核心单词及其音标、释义
 */
public class AtyCoreVocabulary extends AbstractAppActivity implements View.OnClickListener {

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_read_list);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.txtBarTitle)).setText(R.string.read_core_words);
		LinearLayout ll = (LinearLayout) findViewById(R.id.llContainer);
		for (ReadWordData word : getBeans().getReadData().getCoreWords()) {
			// Inflated against ll with attachToRoot false so the row gets ll's layout params; it
			// is added explicitly below.
			View item = LayoutInflater.from(this).inflate(R.layout.item_read_list, ll, false);
			// TextUtils.isEmpty also covers null. For example, word "cat" with phonogram "kæt"
			// becomes "cat  [kæt]"; with no phonogram the text is just "cat".
			String phonogram = TextUtils.isEmpty(word.getUkPhonogram()) ? "" : "  [" + word.getUkPhonogram() + "]";
			((TextView) item.findViewById(R.id.txtName)).setText(word.getWord() + phonogram);
			TextView txtInfo = (TextView) item.findViewById(R.id.txtInfo);
			txtInfo.setText(word.getTranslation());
			// The info line is forced visible for these rows.
			txtInfo.setVisibility(View.VISIBLE);
			ll.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	public static void startAty(Context context) {
		context.startActivity(new Intent(context, AtyCoreVocabulary.class));
	}
}
