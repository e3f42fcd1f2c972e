/*
 * Builds one horizontal row of lesson types from a map of lesson items, one entry per lesson type
 * name, then sorts them. setDatas also sizes the cells from the screen height and spreads the
 * remaining width as margins. For each cell, getView gathers from the GlobalRes cache every item
 * of that lesson type, sorts them and hands them to an ImageContainerView. Holders are kept by
 * position so setNewVisible and setNewGone can toggle the NEW badge of a drawn cell by lesson type
 * name.
 */
package com.norritia.english.view.home.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.LessonType;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.home.component.ImageContainerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdapterHomeMainCourse extends BaseAdapter implements
		GlobalRes.CallbackDisplayBitmap {

	/**
	 * Distinct lesson types in sorted order.
	 */
	private List<LessonType> maps = new ArrayList<LessonType>();
	private SparseArray<ViewHolder> viewMap = new SparseArray<ViewHolder>();
	private LayoutInflater mInflater;
	private float w;
	private float offset;

	/**
	 * Height of one of three bands; replaced in setDatas.
	 */
	private float bgHeight = 100;
	private Context context;

	public AdapterHomeMainCourse(Context context, Map<String, Type2Data> maps) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setDatas(maps);
	}

	public void setDatas(Map<String, Type2Data> maps) {
		this.maps.clear();
		for (String key : maps.keySet()) {
			Type2Data data = maps.get(key);
			Boolean flag = false;
			// When a type name is already listed, an item whose isNew is non-null replaces the
			// entry with its own LessonType object; other items only mark the name as seen.
			for (int i = 0; i < this.maps.size(); i++) {
				if (data.getLessonType().getName()
						.equals(this.maps.get(i).getName())) {
					if (data.getIsNew()!=null) {
						this.maps.remove(i);
						this.maps.add(i, data.getLessonType());
					}
					flag = true;
				}
			}
			if (!flag) {
				this.maps.add(data.getLessonType());
			}
		}
		Collections.sort(this.maps);
		// Takes 650/1200 of the screen height less 62 dp and splits it into three; with a
		// 1200-pixel screen and 62 dp as 62 pixels this is (650 - 62) / 3 = 196, so w = (196 - 4)
		// * 2 / 3 = 128.
		bgHeight = (AppInfo.getScreenHeight() * 1f * 650f / 1200 - DensityUtils
				.dip2px(context, 62)) / 3;

		w = ((bgHeight - DensityUtils.dip2px(context, 4)) * 2) / 3;
		// The width left after all cells is divided into 2n + 2 parts: three types on a 1080-pixel
		// screen give (1080 - 384) / 8 = 87.
		offset = (AppInfo.getScreenWidth() * 1f - w * this.maps.size()) / (this.maps
				.size() * 2 + 2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_main_course,
					parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.imgLevel = (ImageContainerView) convertView
					.findViewById(R.id.imgLevel);
			holder.imgNew = (ImageView) convertView.findViewById(R.id.imgNew);
			holder.imgLevelLabel = (ImageView) convertView
					.findViewById(R.id.imgLevelLabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		{
			float l = 0, r = 0;
			holder.imgLevelLabel.setVisibility(View.INVISIBLE);
			// The first cell gets extra left padding and the last extra right padding; a lone cell
			// counts only as first. Every cell also gets offset as left and right margin, and its
			// height is 1.5 times w.
			if (position == 0) {
				l = offset;
			} else if (position == this.maps.size() - 1) {
				r = offset;
			}
			FrameLayout.LayoutParams lp = ViewUtils.setFrameMargins(
					convertView.findViewById(R.id.llBg), (int) (w + l + r),
					(int) (w / 2 * 3), (int) offset, 0, (int) offset, 0);
			lp.gravity = Gravity.CENTER;
			convertView.findViewById(R.id.llBg).setPadding((int) l, 0,
					(int) r, 0);

		}

		LessonType data = getItem(position);
		holder.txtName.setText(data.getName().replace("\\n", "\n"));
		holder.txtName.setTextColor(Color.WHITE);

		// The corner label is hidden when there is no corner URL; otherwise its image is requested
		// and the view shown.
		if (TextUtils.isEmpty(data.getAndroidCornerUrl())) {
			holder.imgLevelLabel.setVisibility(View.GONE);
		} else {
			GlobalRes.DisplayBitmapParam param = new GlobalRes.DisplayBitmapParam(
					data.getAndroidCornerUrl(), holder.imgLevelLabel);
			param.setCallback(this);
			GlobalRes.getInstance().displayBitmap(param);
			holder.imgLevelLabel.setVisibility(View.VISIBLE);
		}

		List<Type2Data> tds = new ArrayList<Type2Data>();
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		Map<String, Type2Data> type2Datas;
		// Items come from the obtained lessons when present, else from the unlocked data.
		if (beans.getObtainLesson() != null) {
			type2Datas = beans.getObtainLesson().getType2s();
		} else {
			type2Datas = beans.getUnlockDatas().getType2s();
		}
		for (String key : type2Datas.keySet()) {
			Type2Data type2Data = type2Datas.get(key);

			if (type2Data.getLessonType().getName()
					.equals(getItem(position).getName())) {
				tds.add(type2Data);
			}
		}
		// Recomputed on every bind, so the container shows the cache contents at that moment.
		Collections.sort(tds);
		holder.imgLevel.setResource(tds);
		// A recycled holder no longer shows its former position.
		int stale = viewMap.indexOfValue(holder);
		if (stale >= 0) {
			viewMap.removeAt(stale);
		}
		viewMap.put(position, holder);
		return convertView;
	}

	public static class ViewHolder {
		public ImageContainerView imgLevel;
		public ImageView imgNew, imgLevelLabel;
		public TextView txtName;
	}

	public ViewHolder getViewHolderByPos(int position) {
		return viewMap.get(position);
	}

	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public LessonType getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据课程名获取位置; -1 when no lesson type has the name
	 * 
	 * @param name
	 */
	public int getItemPos(String name) {
		int position = -1;
		for (int i = 0; i < maps.size(); i++) {
			if (maps.get(i).getName().equals(name)) {
				position = i;
			}
		}
		return position;
	}

	/** 设置控件可见NEW */
	public void setNewVisible(String name) {
		// Only a cell that is drawn has a holder; for any other there is nothing to mark.
		ViewHolder holder = getViewHolderByPos(getItemPos(name));
		if (holder != null) {
			holder.imgNew.setVisibility(View.VISIBLE);
		}
	}

	/** 设置控件隐藏NEW */
	public void setNewGone(String name) {
		// Same lookup as setNewVisible; a name not listed gives -1, which has no holder.
		ViewHolder holder = getViewHolderByPos(getItemPos(name));
		if (holder != null) {
			holder.imgNew.setVisibility(View.GONE);
		}
	}

	@Override
	public void onComplete(GlobalRes.DisplayBitmapParam param) {
		// Shows the corner label once its bitmap has loaded.
		param.getImageView().setVisibility(View.VISIBLE);
	}

}
