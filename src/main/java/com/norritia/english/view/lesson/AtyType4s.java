/*
 * Lists the lessons (type5) of the current course, flattened across its units (type4), and marks
 * the current lesson and the locked ones. initData builds two parallel lists from
 * beans.getType4Datas, finds the index of beans' current lesson id, moves on by one when GO_NEXT
 * is set, stores that lesson's id and scrolls to it. The adapter reads both lists by position and
 * checks lock state against the unlock data.
 */
package com.norritia.english.view.lesson;

import java.util.ArrayList;
import java.util.List;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.entity.server.lesson.Type4Data;
import com.norritia.english.entity.server.lesson.Type5Data;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 课程 (beans.currentType2Id) 的单元列表, 由 TaskGetType4sByType2Id 加载; 标出当前的课和未解锁的课
 */
public class AtyType4s extends AbstractAppActivity implements View.OnClickListener {

	public static final String GO_NEXT = "goNext";

	/**
	 * Parallel to type4Names: index i in both lists describes the same row.
	 */
	private List<Type5Data> type5s = new ArrayList<Type5Data>();

	private List<String> type4Names = new ArrayList<String>();

	private String currentType5Id;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_type4s);
		findViewById(R.id.btnBack).setOnClickListener(this);
		CacheBeans beans = getBeans();
		// A missing course leaves the title empty.
		Type2Data type2 = beans.getUnlockDatas().getType2s().get(beans.getCurrentType2Id());
		((TextView) findViewById(R.id.txtTitle)).setText(type2 == null ? "" : type2.getName());

		for (Type4Data type4 : beans.getType4Datas()) {
			for (Type5Data type5 : type4.getType5s()) {
				// The unit name is added once per lesson to keep the two lists aligned; a unit
				// with no lessons adds no rows.
				type4Names.add(type4.getName());
				type5s.add(type5);
			}
		}
		int current = 0;
		// There is no break, so the last match wins; if nothing matches, current stays 0.
		for (int i = 0; i < type5s.size(); i++) {
			if (type5s.get(i).getClientId().equals(beans.getCurrentType5Id())) {
				current = i;
			}
		}
		// 继续学习时选中下一课
		if (getIntent().getBooleanExtra(GO_NEXT, false) && current < type5s.size() - 1) {
			current++;
		}
		// An empty list leaves currentType5Id null, so no row is marked current.
		if (!type5s.isEmpty()) {
			currentType5Id = type5s.get(current).getClientId();
		}
		ListView lv = (ListView) findViewById(R.id.lvType5s);
		lv.setAdapter(new Type5Adapter());
		lv.setSelection(current);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	private class Type5Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return type5s.size();
		}

		@Override
		public Object getItem(int position) {
			return type5s.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AtyType4s.this).inflate(R.layout.item_type5, parent, false);
			}
			Type5Data type5 = type5s.get(position);
			// A lesson is locked when its id is absent from the unlock data's lesson map.
			boolean locked = getBeans().getUnlockDatas().getType5s().get(type5.getClientId()) == null;
			boolean current = type5.getClientId().equals(currentType5Id);
			TextView txtType4 = (TextView) convertView.findViewById(R.id.txtType4);
			txtType4.setText(type4Names.get(position));
			// Shows the unit header only on the first row of a run with the same unit name; names
			// A, A, B give visible, gone, visible. Adjacent units with the same name would share
			// one header.
			txtType4.setVisibility(position > 0 && type4Names.get(position).equals(type4Names.get(position - 1))
					? View.GONE : View.VISIBLE);
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
			txtName.setText(type5.getName());
			// Locked is tested before current, so a locked current lesson still shows as locked.
			txtName.setTextColor(locked ? 0xffbbbbbb : current ? 0xff5cd4e3 : 0xff333333);
			((TextView) convertView.findViewById(R.id.txtState)).setText(locked ? R.string.type5Locked
					: current ? R.string.type5Current : R.string.type5Open);
			return convertView;
		}
	}

	/**
	 * 启动该页面
	 * 
	 * @param context
	 * @param goNext 是否选中当前课的下一课
	 */
	public static void startAty(Activity context, boolean goNext) {
		Intent i = new Intent(context, AtyType4s.class);
		i.putExtra(GO_NEXT, goNext);
		context.startActivity(i);
	}
}
