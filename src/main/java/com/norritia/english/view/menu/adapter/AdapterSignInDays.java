/*
 * Draws a vertical sign-in timeline, one row per MyNameValuePair, showing the day number, a reward
 * label and signed/checked icons. The currentDay count splits the rows: positions below it are
 * drawn as signed and the rest as unsigned. Connector lines are hidden at the two ends. The list
 * starts empty, and getDatas returns the live list for callers to fill before the adapter is
 * notified.
 */
package com.norritia.english.view.menu.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.view.component.dialog.DialogContinuousCheckFragment.MyNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class AdapterSignInDays extends ArrayAdapter<MyNameValuePair> {

	private List<MyNameValuePair> datas = new ArrayList<MyNameValuePair>();
	private LayoutInflater mInflater;
	
	/**
	 * The number of days already signed; a row is marked signed only when its position is below
	 * this number.
	 */
	private int currentDay;
	private Context context;
	
	public AdapterSignInDays(Context context, int currentDay) {
		super(context, 0);
		this.mInflater = LayoutInflater.from(context);
		this.currentDay = currentDay;
		this.context = context;
	}

	public AdapterSignInDays(Context context, int currentDay,int resId) {
		super(context, resId);
		this.mInflater = LayoutInflater.from(context);
		this.currentDay = currentDay;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyNameValuePair getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignInDayViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sign_in_day, null, true);
			viewHolder = new SignInDayViewHolder();
			viewHolder.currentDay = (TextView) convertView.findViewById(R.id.currentDay);
			viewHolder.rewardContent = (TextView) convertView
					.findViewById(R.id.rewardContent);
			viewHolder.signed = (ImageView) convertView.findViewById(R.id.signed);
			viewHolder.checked = (ImageView) convertView.findViewById(R.id.checked);
			viewHolder.topLine = (ImageView) convertView
					.findViewById(R.id.topLine);
			viewHolder.bottomLine = (ImageView) convertView
					.findViewById(R.id.bottomLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SignInDayViewHolder) convertView.getTag();
		}

		
		// Hiding the first row's top connector and the last row's bottom one leaves lines only
		// between rows.
		viewHolder.topLine.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
		// the seventh day is the last one of the week
		viewHolder.bottomLine.setVisibility(position==6?View.INVISIBLE:View.VISIBLE);
		// The label is 1-based, so position 0 shows "1".
		viewHolder.currentDay.setText((position+1)+"");
		
		// An even name picks one reward label and an odd name the other, then the value is
		// appended after a space, so name 3 with value 20 gives the odd label followed by " 20".
		String content = datas.get(position).getName()%2==0?"积分":"金币";
		content += " "+datas.get(position).getValue();
		
		viewHolder.rewardContent.setText(content);
		// With currentDay 3, positions 0–2 show signed icons and 3–6 unsigned; with 0, no row is
		// signed.
		viewHolder.signed.setImageResource(position>=currentDay?R.drawable.icon_metal_unsigned:R.drawable.icon_metal_signed);
		viewHolder.checked.setImageResource(position>=currentDay?R.drawable.icon_days_unchecked:R.drawable.icon_days_checked);
		
		
		return convertView;
	}

	public List<MyNameValuePair> getDatas() {
		return datas;
	}

	/**
	 * The argument becomes the new signed-day count rather than naming one row, and every row is
	 * redrawn.
	 */
	public void refreshItemView(int position) {
		currentDay = position;
		notifyDataSetChanged();
	}
	
	public final class SignInDayViewHolder {
		ImageView topLine;
		TextView currentDay;
		TextView rewardContent;
		ImageView signed;
		ImageView checked;
		ImageView bottomLine;
	}
	
}
