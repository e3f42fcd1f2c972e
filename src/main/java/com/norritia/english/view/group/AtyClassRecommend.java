/*
 * Shows the recommended classes fetched from the server. initData builds a list whose rows show
 * each class name. initRequestData shows the loading indicator and starts TaskReqRecommendClasses;
 * when the result comes back it hides the indicator, appends the classes and attaches the empty
 * view.
 */
package com.norritia.english.view.group;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.entity.server.group.ClassInfo;
import com.norritia.english.entity.server.group.SearchClassResult;
import com.norritia.english.network.group.TaskReqRecommendClasses;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 推荐班级
 */
public class AtyClassRecommend extends AbstractAppActivity {

	private ListView lv;
	private ArrayAdapter<ClassInfo> adapter;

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
		lv = (ListView) findViewById(R.id.lv);
		// The resource id is 0 because getView is overridden and inflates item_class itself, so
		// ArrayAdapter's own layout is never used.
		adapter = new ArrayAdapter<ClassInfo>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_class, parent, false);
				}
				((TextView) convertView.findViewById(R.id.txtName)).setText(getItem(position).getName());
				return convertView;
			}
		};
		lv.setAdapter(adapter);
	}

	@Override
	protected void initRequestData() {
		super.initRequestData();
		showLoading();
		new TaskReqRecommendClasses(0, new BaseTask.CallbackNoticeView<Void, SearchClassResult>() {

			@Override
			public void refreshView(int tag, SearchClassResult result) {
				hideLoading();
				if (result != null) {
					// addAll appends to what is already in the adapter; a null result adds
					// nothing.
					adapter.addAll(result.getClassInfos());
				}
				// The empty view is attached only after the reply arrives, so the empty text does
				// not flash while loading; after a null result it shows because the adapter stays
				// empty.
				lv.setEmptyView(findViewById(R.id.txtEmpty));
			}

			@Override
			public void onProgressUpdate(int tag, Void[] values) {
			}
		});
	}

	public static void startAty(Context context) {
		context.startActivity(new Intent(context, AtyClassRecommend.class));
	}
}
