/*
 * Lists the owned courses of displayType1 and lets the user download each one's resource pack
 * while showing its status. initData filters and sorts the courses from the unlock data and
 * registers this screen as the GlobalResTypes type-2 download callback; onDestroy clears that
 * registration. A tap starts a download. The handler callbacks write status text into states,
 * keyed by client id, and refresh the list. getView then picks the text: done if the pack is
 * downloaded, else the states entry, else the start prompt.
 */
package com.norritia.english.view.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.entity.lesson.GlobalResTypes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 离线下载: 已拥有的课程 (displayType1) 的资源包, 点击下载, 显示进度
 */
public class AtyDownload2 extends AbstractAppActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, GlobalResTypes.CallbackResDownload {

	/**
	 * Rows in display order; a ListView position indexes this list directly.
	 */
	private List<Type2Data> datas = new ArrayList<Type2Data>();

	/** 下载中的进度文字 */
	private Map<String, String> states = new HashMap<String, String>();

	private BaseAdapter adapter;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_download2);
		findViewById(R.id.btnBack).setOnClickListener(this);
		for (Type2Data type2 : getBeans().getUnlockDatas().getType2s().values()) {
			if (type2.getHasAuth() && type2.getDisplayType() == Type2Data.DisplayType.displayType1) {
				datas.add(type2);
			}
		}
		// Uses Type2Data's natural ordering.
		Collections.sort(datas);
		adapter = new DownloadAdapter();
		ListView lv = (ListView) findViewById(R.id.lvDownload);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Registered only after the adapter exists, because every handler calls
		// adapter.notifyDataSetChanged.
		GlobalResTypes.getInstance().setCallBackType2(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that download events arriving after the screen closes no longer reach this
		// destroyed activity.
		GlobalResTypes.getInstance().setCallBackType2(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String type2Id = datas.get(position).getClientId();
		// Tapping a row whose pack is already downloaded does nothing.
		if (!GlobalResTypes.getInstance().isDownloaded(type2Id)) {
			// Shows the waiting text at once, before startHandler reports that the download has
			// begun.
			states.put(type2Id, getString(R.string.downloadWaiting));
			GlobalResTypes.getInstance().startDownload(type2Id);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void stopHandler(String id, long finished, long total) {
	}

	@Override
	public void startHandler(String id, long total) {
		states.put(id, getString(R.string.downloadProgress, 0));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void progressHandler(String id, long finished, long total) {
		// Multiplies before dividing to keep integer precision, and treats total 0 as 0% to avoid
		// dividing by zero; for example, finished 512 of total 2048 gives 512 * 100 / 2048 = 25.
		states.put(id, getString(R.string.downloadProgress, total > 0 ? (int) (finished * 100 / total) : 0));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void waitingHandler(String id) {
		states.put(id, getString(R.string.downloadWaiting));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finishedHandler(String id) {
		// Dropping the entry lets getView fall back to the done text, or to the start text if the
		// pack is not recorded as downloaded.
		states.remove(id);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void errorHandler(String id) {
		states.put(id, getString(R.string.downloadError));
		adapter.notifyDataSetChanged();
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AtyDownload2.this).inflate(R.layout.item_download2, parent,
						false);
			}
			Type2Data type2 = datas.get(position);
			((TextView) convertView.findViewById(R.id.txtName)).setText(type2.getName());
			String state = states.get(type2.getClientId());
			// isDownloaded is checked first, so done overrides any leftover progress or error
			// text.
			if (GlobalResTypes.getInstance().isDownloaded(type2.getClientId())) {
				state = getString(R.string.downloadDone);
			} else if (state == null) {
				state = getString(R.string.downloadStart);
			}
			((TextView) convertView.findViewById(R.id.txtState)).setText(state);
			return convertView;
		}
	}

	/**
	 * 启动该页面
	 * 
	 * @param context
	 */
	public static void startAty(Activity context) {
		Intent i = new Intent(context, AtyDownload2.class);
		context.startActivity(i);
	}
}
