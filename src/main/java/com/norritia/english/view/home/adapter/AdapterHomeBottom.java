/*
 * Groups the lesson items whose recommend value is positive into a list where each cell stacks two
 * items, highest recommend first. setDatas filters, sorts and pairs the items, and getView binds
 * both halves of a cell. getView also records each holder by position in viewMap, which
 * toRecommendByPos and the touch listener read later. Cell size comes from the screen height and
 * is fixed in the constructor after setDatas. Each icon stays invisible until GlobalRes reports it
 * loaded through onComplete.
 */
package com.norritia.english.view.home.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AdapterHomeBottom extends BaseAdapter implements GlobalRes.CallbackDisplayBitmap{

	private Context context;
	/**
	 * Rows of the list: each array holds two items, and the last array has a null second slot when
	 * the item count is odd.
	 */
	private List<Type2Data[]> dataArrs = new ArrayList<Type2Data[]>();

	/**
	 * Flat list of the same items after filtering and sorting, returned by getDatas.
	 */
	private List<Type2Data> datas = new ArrayList<Type2Data>();
	private SparseArray<ViewHolder> viewMap = new SparseArray<ViewHolder>();
	private LayoutInflater mInflater;

	/**
	 * Position of the recommended cell; -1 matches no position, so no cell shows the
	 * recommendation until toRecommendByPos sets it.
	 */
	private int recommendPos = -1;
	/**
	 * Which half of the recommended cell is marked: 1 is the lower item, any other value the upper
	 * one.
	 */
	private int recommendIndex;

	private View.OnTouchListener onTouchListener;

	public final float picW = 176, picH = 130;// 固定比例
	private float offset = 23;
	/**
	 * Height of the name area in the same units as picW and picH: 130 * 10 / 30 ≈ 43.3.
	 */
	private final float txtH = 130 * 10 / 30f;
	/**
	 * Placeholder sizes; the constructor replaces both from the screen height.
	 */
	private float w = 88, h = 88;
	private float itemCount = 3.5f;// 可以显示item数量

	/**
	 * Gap between cells so that 3.5 cells fill the screen width, with the leftover split over
	 * ceil(3.5) = 4 gaps; a 1080-pixel screen and w = 200 give (1080 - 700) / 4 = 95.
	 */
	public int getDividerWidth() {
		int dividerWidth = 0;
		if (w > 0) {
			dividerWidth = (int) ((AppInfo.getScreenWidth() - itemCount * w) / Math
					.ceil(itemCount));
		}
		return dividerWidth;
	}

	/**
	 * Cell height: room for two stacked items plus 10 dp.
	 */
	public float getWholeHeight() {
		return h * 2 + DensityUtils.dip2px(context, 10);
	}

	/**
	 * 根据屏幕高度计算图标宽度
	 */
	public float getIconWidthByWholeHeight() {
		// Takes 550/1200 of the screen height less 54 dp and gives one item 14/19 of it, then
		// drops 10 dp, halves it for two rows and keeps three quarters. The result is turned into
		// a width by the 176:130 picture ratio. With a 1200-pixel screen and dip2px giving 54 and
		// 10, this runs 496, 365.5, 355.5, 133.3, so about 180.5 wide.
		float wholeH = AppInfo.getScreenHeight() * 1f * 550f / 1200
				- DensityUtils.dip2px(context, 54);
		float oneIconH = 14f * wholeH / 19;
		float picH = 1f * oneIconH - DensityUtils.dip2px(context, 10);
		float fit = picH / 2;
		fit = fit * 3 / 4;
		return fit / 130 * 176;

	}

	public AdapterHomeBottom(Context context, Map<String, Type2Data> datas) {
		super();
		// tag格式为 "行-列"，记录按下的是该行的第几个
		onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the "row-column" tag set in getView and stores the column in that row's
				// holder, so code reading ViewHolder.index after the touch knows which item was
				// pressed; returning false leaves the touch to the view's own handling.
				String[] indexes = v.getTag().toString().split("-");
				getViewHolderByPos(Integer.parseInt(indexes[0])).index = Integer
						.parseInt(indexes[1]);
				return false;
			}
		};
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setDatas(datas);

		// w depends only on the screen and context, so it can be set after setDatas; h adds the
		// name area to the picture height at the same scale, e.g. w = 176 gives h ≈ 173.3.
		w = (int) getIconWidthByWholeHeight();
		h = (w / picW * (picH + txtH));
	}

	public class ComparatorMap implements Comparator {
		public int compare(Object arg0, Object arg1) {
			// Orders by recommend value, largest first; ties return 0, and because
			// Collections.sort is stable they keep their map iteration order.
			return ((Type2Data) arg0).getRecommend() > ((Type2Data) arg1)
					.getRecommend() ? -1 : (((Type2Data) arg0).getRecommend() < ((Type2Data) arg1)
					.getRecommend() ? 1 : 0);
		}
	}

	public void setDatas(Map<String, Type2Data> datas) {
		dataArrs.clear();
		List<Type2Data> type2Data = new ArrayList<Type2Data>();
		// Items with recommend 0 or below are left out entirely.
		for (String key : datas.keySet()) {
			Type2Data data = datas.get(key);
			if (data.getRecommend()>0) {
				type2Data.add(data);
			}
		}
		Comparator comp = new ComparatorMap();// 按推荐值从大到小排序
		Collections.sort(type2Data, comp);
		this.datas = type2Data;

		Type2Data[] arr = null;
		// Pairs consecutive items: five sorted items a..e become [a,b], [c,d], [e,null].
		for (int i = 0; i < type2Data.size(); i++) {
			if (arr == null) {
				arr = new Type2Data[2];
				arr[0] = type2Data.get(i);
			} else {
				arr[1] = type2Data.get(i);
				dataArrs.add(arr);
				arr = null;
			}
		}
		// Adds the unfinished last pair when the count is odd.
		if (arr != null) {
			dataArrs.add(arr);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_new, parent,
					false);
			holder = new ViewHolder();
			holder.imgLevel = (ImageView) convertView
					.findViewById(R.id.imgLevel);
			holder.imgAnim = (ImageView) convertView.findViewById(R.id.imgAnim);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.llBg = (LinearLayout) convertView.findViewById(R.id.llBg);

			holder.imgLevel2 = (ImageView) convertView
					.findViewById(R.id.imgLevel2);
			holder.imgAnim2 = (ImageView) convertView
					.findViewById(R.id.imgAnim2);
			holder.txtName2 = (TextView) convertView
					.findViewById(R.id.txtName2);
			holder.llBg2 = (LinearLayout) convertView.findViewById(R.id.llBg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Layout params are set on each bind so a recycled view takes the current w and cell
		// height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) w, (int) getWholeHeight());
		convertView.setLayoutParams(params);

		Type2Data[] arr = getItem(position);
		Type2Data data = arr[0];
		holder.llBg.setTag(position + "-0");
		holder.llBg.setOnTouchListener(onTouchListener);
		String name = data.getName();
		// A name holding a literal backslash-n sequence breaks there and uses small text;
		// otherwise a name over five characters breaks after its fourth, e.g. "ABCDEFG" becomes
		// "ABCD" and "EFG".
		if (name.indexOf("\\n") != -1) {
			holder.txtName.setTextSize(7);
			name = name.replace("\\n", "\n");
		} else if (name.length() > 5) {
			name = name.substring(0, 4) + "\n"
					+ name.substring(4, name.length());
			holder.txtName.setTextSize(7);
		} else {
			holder.txtName.setTextSize(12);
		}
		holder.txtName.setText(name);
		holder.imgAnim.setVisibility(View.INVISIBLE);
		holder.imgLevel.setVisibility(View.INVISIBLE);
		holder.txtName.setTextColor(Color.BLACK);
		String iconUrl;
		// Enabled and authorised items use icon 1, disabled ones icon 3 with grey text, and
		// enabled but unauthorised ones icon 2.
		if (data.getEnabled() && data.getHasAuth()) {
			holder.txtName.setTextColor(0xff5cd4e3);
			iconUrl = data.getIconUrl1();
		} else if (!data.getEnabled()) {
			iconUrl = data.getIconUrl3();
			holder.txtName.setTextColor(0xffe9e9e9);
		} else {
			iconUrl = data.getIconUrl2();
			holder.txtName.setTextColor(0xff5cd4e3);
		}

		// The recommended item shows the animation image instead of loading its level icon.
		if (position == recommendPos && recommendIndex != 1) {
			holder.imgAnim.setVisibility(View.VISIBLE);
		} else {
			GlobalRes.DisplayBitmapParam param = new GlobalRes.DisplayBitmapParam(iconUrl,
					holder.imgLevel);
			param.setCallback(this);
			GlobalRes.getInstance().displayBitmap(param);
		}

		// The first three cells load icon 4 into the animation view only when it is set; later
		// cells put icon 1 there.
		if (position < 3) {
			if (!TextUtils.isEmpty(data.getIconUrl4())) {
				GlobalRes.getInstance().displayBitmap(
						new GlobalRes.DisplayBitmapParam(data.getIconUrl4(),
								holder.imgAnim));
			}
		} else {
			GlobalRes.getInstance().displayBitmap(
					new GlobalRes.DisplayBitmapParam(data.getIconUrl1(), holder.imgAnim));
		}

		// The lower half is bound the same way with a "-1" tag, or hidden when the cell has only
		// one item.
		if (arr.length > 1 && arr[1] != null) {
			data = arr[1];
			holder.llBg2.setVisibility(View.VISIBLE);
			holder.llBg2.setTag(position + "-" + 1);
			holder.llBg2.setOnTouchListener(onTouchListener);
			String name2 = data.getName();
			if (name2.indexOf("\\n") != -1) {
				holder.txtName2.setTextSize(7);
				name2 = name2.replace("\\n", "\n");
			} else if (name2.length() > 5) {
				name2 = name2.substring(0, 4) + "\n"
						+ name2.substring(4, name2.length());
				holder.txtName2.setTextSize(7);
			} else {
				holder.txtName2.setTextSize(12);
			}
			holder.txtName2.setText(name2);
			holder.imgAnim2.setVisibility(View.INVISIBLE);
			holder.imgLevel2.setVisibility(View.INVISIBLE);
			holder.txtName2.setTextColor(Color.BLACK);
			if (data.getEnabled() && data.getHasAuth()) {
				holder.txtName2.setTextColor(0xff5cd4e3);
				iconUrl = data.getIconUrl1();
			} else if (!data.getEnabled()) {
				iconUrl = data.getIconUrl3();
				holder.txtName2.setTextColor(0xffe9e9e9);
			} else {
				iconUrl = data.getIconUrl2();
				holder.txtName2.setTextColor(0xff5cd4e3);
			}
			// Matches recommendIndex 1 exactly, the counterpart of the upper half's test.
			if (position == recommendPos && recommendIndex == 1) {
				holder.imgAnim2.setVisibility(View.VISIBLE);
			} else {
				GlobalRes.DisplayBitmapParam param = new GlobalRes.DisplayBitmapParam(iconUrl,
						holder.imgLevel2);
				param.setCallback(this);
				GlobalRes.getInstance().displayBitmap(param);
			}

			if (position < 3) {
				if (!TextUtils.isEmpty(data.getIconUrl4())) {
					GlobalRes.getInstance().displayBitmap(
							new GlobalRes.DisplayBitmapParam(data.getIconUrl4(),
									holder.imgAnim2));
				}
			} else {
				GlobalRes.getInstance().displayBitmap(
						new GlobalRes.DisplayBitmapParam(data.getIconUrl1(),
								holder.imgAnim2));
			}

		} else {
			holder.llBg2.setVisibility(View.INVISIBLE);
		}
		// Keyed by position; a recycled holder no longer shows its former position.
		int stale = viewMap.indexOfValue(holder);
		if (stale >= 0) {
			viewMap.removeAt(stale);
		}
		viewMap.put(position, holder);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imgLevel, imgAnim;
		/**
		 * Column last touched in this cell, 0 or 1, written by the touch listener.
		 */
		public int index;
		public TextView txtName;

		public ImageView imgLevel2, imgAnim2;
		public TextView txtName2;
		public LinearLayout llBg, llBg2;
	}

	public ViewHolder getViewHolderByPos(int position) {
		return viewMap.get(position);
	}

	/**
	 * 推荐
	 * 
	 * @param position
	 * @param index
	 */
	public void toRecommendByPos(int position, int index) {
		// The values are kept so a later getView of this position shows the animation view instead
		// of loading the level icon; the fade below runs only if the cell is currently bound.
		recommendPos = position;
		recommendIndex = index;
		ViewHolder holder = viewMap.get(recommendPos);
		if (null != holder) {
			ImageView iv = holder.imgAnim;
			if (index == 1) {
				iv = holder.imgAnim2;
			}
			iv.setVisibility(View.VISIBLE);
			// Fades in over one second and holds full opacity afterwards because of setFillAfter.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(1000);
			iv.startAnimation(alphaAnimation);

		}
	}

	@Override
	public int getCount() {
		return dataArrs.size();
	}

	@Override
	public Type2Data[] getItem(int position) {
		return dataArrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int[] getItemPos(String id) {
		int[] result = new int[2];
		// Scans every row without stopping, so the last match wins; with no match the result stays
		// {0, 0}.
		for (int i = 0; i < dataArrs.size(); i++) {
			Type2Data[] arr = dataArrs.get(i);
			if (arr[0].getClientId().equals(id)) {
				result[0] = i;
				result[1] = 0;
			} else if (arr.length > 1 && arr[1] != null
					&& arr[1].getClientId().equals(id)) {
				result[0] = i;
				result[1] = 1;
			}
		}
		return result;
	}

	public interface ClickCallBack {
		public void itemClick(int position, int index);
	}

	public List<Type2Data> getDatas() {
		return datas;
	}

	@Override
	public void onComplete(GlobalRes.DisplayBitmapParam param) {
		// Level and animation views start invisible in getView; a view is shown only once its
		// bitmap has loaded.
		param.getImageView().setVisibility(View.VISIBLE);
	}
}
