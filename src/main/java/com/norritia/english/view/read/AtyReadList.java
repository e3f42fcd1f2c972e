/*
 * Builds the reading list screen from the read list in getBeans(), with one tappable row per
 * passage and a title that falls back to a string resource when the list has none. Tapping a row
 * loads that passage and then opens the question screen. initData fills the screen and then, if
 * the launching intent names a passage, opens that passage at once. Row taps and this auto-open
 * both go through startRead, which shows the loading indicator, runs TaskReqRead, and hides the
 * indicator in the callback.
 */
package com.norritia.english.view.read;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.entity.server.read.ReadListData;
import com.norritia.english.network.read.TaskReqRead;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 阅读列表：点一篇，读取后进入阅读
 */
public class AtyReadList extends AbstractAppActivity implements View.OnClickListener {
	public static final String READ_NO = "readNo";
	public static final String TYPE2_ID = "type2Id";

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_read_list);
		findViewById(R.id.btnBack).setOnClickListener(this);
		ReadInitResult list = getBeans().getReadListData();
		((TextView) findViewById(R.id.txtBarTitle)).setText(list.getTitle() != null ? list.getTitle()
				: getString(R.string.read_list_title));
		addReadItems(this, (LinearLayout) findViewById(R.id.llContainer), list);
		// 指定了某一篇时直接打开
		long readNo = getIntent().getLongExtra(READ_NO, ReadInitResult.DEFAULT_READNO);
		// DEFAULT_READNO also means "none chosen", so an intent carrying exactly that value shows
		// only the list.
		if (readNo != ReadInitResult.DEFAULT_READNO) {
			startRead(this, readNo);
		}
	}

	/**
	 * 每篇一行，点击打开这一篇
	 */
	static void addReadItems(final AbstractAppActivity aty, LinearLayout ll, ReadInitResult list) {
		// Rows follow the order of getDatas; an empty list leaves the container empty.
		for (final ReadListData data : list.getDatas()) {
			// Passing the container with attachToRoot false gives the row the container's layout
			// params, and addView below does the attaching.
			View item = LayoutInflater.from(aty).inflate(R.layout.item_read_list, ll, false);
			((TextView) item.findViewById(R.id.txtName)).setText(data.getTitle());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startRead(aty, data.getReadNo());
				}
			});
			ll.addView(item);
		}
	}

	static void startRead(final AbstractAppActivity aty, long readNo) {
		aty.showLoading();
		// Tag 0 is handed back as the tag argument of refreshView, which ignores it.
		new TaskReqRead(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
			@Override
			public void refreshView(int tag, Boolean result) {
				aty.hideLoading();
				// A null or false result only hides the indicator, and the user stays on the list.
				if (result != null && result) {
					AtyReadOverseasQuestion.startAty(aty);
				}
			}

			@Override
			public void onProgressUpdate(int tag, Void[] values) {
			}
		}, readNo);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	/**
	 * Passing DEFAULT_READNO as readNo opens just the list; type2ClientId travels under TYPE2_ID.
	 */
	public static void startAty(Activity context, long readNo, String type2ClientId) {
		Intent i = new Intent(context, AtyReadList.class);
		i.putExtra(READ_NO, readNo);
		i.putExtra(TYPE2_ID, type2ClientId);
		context.startActivity(i);
	}
}
