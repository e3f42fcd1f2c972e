/*
 * Searches users by the typed name through TaskReqSearchUsers and lists the matches; tapping a row
 * opens that user's profile by user number. search ignores blank input, then hides the keyboard
 * and shows the loading dialog before the request. The callback hides the dialog again and
 * replaces the list contents.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.norritia.english.entity.server.user.OtherInfoData;
import com.norritia.english.network.user.TaskReqSearchUsers;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.KeyboardUtils;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.chat.adapter.AdapterChatSearchUser;
import com.norritia.english.view.user.AtyBrowseUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 按昵称查找用户, 点击打开其资料
 */
public class AtyChatSearchUser extends AbstractAppActivity implements View.OnClickListener {

	private EditText query;
	private AdapterChatSearchUser adapter;
	/**
	 * Shared with the adapter, so results are copied into this list rather than replacing it.
	 */
	private List<OtherInfoData> datas = new ArrayList<OtherInfoData>();

	public static void startAty(Activity activity) {
		activity.startActivity(new Intent(activity, AtyChatSearchUser.class));
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.chat_aty_search_user);
		findViewById(R.id.llBack).setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		query = (EditText) findViewById(R.id.query);
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new AdapterChatSearchUser(this, datas);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AtyBrowseUserInfo.startAty(AtyChatSearchUser.this, adapter.getItem(position).getUserNo());
			}
		});
	}

	private void search() {
		String name = query.getText().toString().trim();
		if (name.length() == 0) {
			return;
		}
		KeyboardUtils.hideKeyboard(this);
		showLoading();
		// Tag 0 marks this request in the callback, and the trimmed name is the task parameter.
		new TaskReqSearchUsers(0, new BaseTask.ITaskCallback<List<OtherInfoData>>() {
			@Override
			public void onComplete(int tag, List<OtherInfoData> result) {
				hideLoading();
				datas.clear();
				// A null result is treated like an empty one: the list ends up empty and the
				// not-found toast appears.
				if (result != null) {
					datas.addAll(result);
				}
				adapter.notifyDataSetChanged();
				if (datas.isEmpty()) {
					Toast.makeText(AtyChatSearchUser.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
				}
			}
		}, name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.btnSearch:
				search();
				break;
		}
	}
}
