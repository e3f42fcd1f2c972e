/*
 * Shows lesson items in a three-column grid, taken either from a given list or from a map filtered
 * to one lesson type name and sorted by the items' natural order. Cell sizes come from w and
 * offset, which only getOffset computes; the map-based setDatas calls it, the list-based one does
 * not. getView records each bound holder in viewMap so toRecommendByPos can fade in the animation
 * view of a shown cell.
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
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdapterHomeDialog extends BaseAdapter implements
		GlobalRes.CallbackDisplayBitmap {

	private List<Type2Data> datas = new ArrayList<Type2Data>();
	private SparseArray<ViewHolder> viewMap = new SparseArray<ViewHolder>();
	private LayoutInflater mInflater;
	/**
	 * Cell width and side padding in pixels, both 0 until getOffset runs.
	 */
	private int offset = 0, w;
	private int recommendPos = -1;
	/**
	 * Value passed at construction and returned unchanged by getIndex.
	 */
	private int index;

	private int columnNum = 3;
	/**
	 * Divisor getOffset uses both for the extra width units and for the offset.
	 */
	private int p = 4;

	public AdapterHomeDialog(Context context, List<Type2Data> datas, int index) {
		super();
		this.index = index;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setDatas(datas);
	}

	public AdapterHomeDialog(Context context,
			Map<String, Type2Data> hashMap, String lessonTypeName,
			int index) {
		super();
		this.index = index;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setDatas(hashMap, lessonTypeName);
	}

	public void setDatas(Map<String, Type2Data> hashMap,
			String lessonTypeName) {
		datas.clear();
		for (String key : hashMap.keySet()) {
			Type2Data type2Data = hashMap.get(key);
			// Keeps only items whose lesson type name equals lessonTypeName.
			if (type2Data.getLessonType().getName().equals(lessonTypeName)) {
				datas.add(type2Data);
			}
		}
		Collections.sort(datas);
		getOffset();
	}

	public void setDatas(List<Type2Data> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
	}

	public List<Type2Data> getDatas() {
		return datas;
	}

	public float getOffset() {
		// Computes once: the screen width less 40 is split into columnNum widths plus (3*2+2)/4 =
		// 2 extra widths in integer arithmetic, so a 1080-pixel screen gives w = 1040 / 5 = 208
		// and offset = 52.
		if (w == 0 && offset == 0) {
			w = (AppInfo.getScreenWidth() - 40)
					/ (columnNum + (columnNum * 2 + 2) / p);
			offset = w / p;
		}
		return offset;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course_image, parent,
					false);
			holder = new ViewHolder();
			holder.imgLevel = (ImageView) convertView
					.findViewById(R.id.imgLevel);
			holder.imgAnim = (ImageView) convertView.findViewById(R.id.imgAnim);
			holder.imgNew = (ImageView) convertView.findViewById(R.id.imgNew);
			holder.imgLevelLabel = (ImageView) convertView
					.findViewById(R.id.imgLevelLabel);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		{
			int l = 0, r = 0;

			// Left-column cells get offset as left padding and right-column cells as right
			// padding, and the cell widens by that amount; with w = 208 a left cell is 260 by 312.
			if (position % 3 == 0) {
				l = offset;
			} else if (position % 3 == 2) {
				r = offset;
			}
			FrameLayout.LayoutParams lp = ViewUtils.setFrameMargins(
					convertView.findViewById(R.id.llBg), w + l + r, w * 3 / 2,
					0, 0, 0, 0);
			lp.gravity = Gravity.CENTER;
			convertView.findViewById(R.id.llBg).setPadding(l, 0, r, 0);

			FrameLayout.LayoutParams lp2 = ViewUtils.setFrameMargins(
					holder.imgNew,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
			// Pins the NEW badge to the top right of the cell.
			lp2.gravity = Gravity.RIGHT | Gravity.TOP;
		}

		Type2Data data = getItem(position);
		holder.txtName.setText(data.getName().replace("\\n", "\n"));
		holder.imgAnim.setVisibility(View.INVISIBLE);
		holder.imgLevel.setVisibility(View.INVISIBLE);
		String iconUrl = data.getIcon2Url1();
		holder.txtName.setTextColor(Color.BLACK);

		// The level view is shown at once, so the fallback drawable is visible when the item has
		// no icon URL.
		holder.imgLevel.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(iconUrl)) {
			GlobalRes.DisplayBitmapParam param = new GlobalRes.DisplayBitmapParam(iconUrl,
					holder.imgLevel);
			param.setCallback(this);
			GlobalRes.getInstance().displayBitmap(param);
		} else {
			holder.imgLevel.setImageResource(R.drawable.a_test_course);
		}

		// Any non-null isNew value shows the NEW badge.
		if (data.getIsNew() != null) {
			holder.imgNew.setVisibility(View.VISIBLE);
		} else {
			holder.imgNew.setVisibility(View.GONE);
		}
		viewMap.put(position, holder);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imgLevel, imgAnim, imgNew, imgLevelLabel;
		public TextView txtName;
	}

	public ViewHolder getViewHolderByPos(int position) {
		return viewMap.get(position);
	}

	/**
	 * 推荐
	 * 
	 * @param position
	 */
	public void toRecommendByPos(int position) {
		recommendPos = position;
		ViewHolder holder = viewMap.get(recommendPos);
		if (null != holder) {
			ImageView iv = holder.imgAnim;
			iv.setVisibility(View.VISIBLE);
			// Fades in over one second and keeps full opacity after it ends.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(1000);
			iv.startAnimation(alphaAnimation);

		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Type2Data getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getItemPos(String id) {
		int position = 0;
		// The last matching index wins; with no match 0 is returned.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getClientId().equals(id)) {
				position = i;
			}
		}
		return position;
	}

	@Override
	public void onComplete(GlobalRes.DisplayBitmapParam param) {
		// Shows the level image once its bitmap has loaded.
		param.getImageView().setVisibility(View.VISIBLE);
	}
	
	public int getIndex(){
		return index;
	}
}
