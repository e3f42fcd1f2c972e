/*
 * Shows pending friend requests as list rows (avatar, name, VIP badge, request message and an
 * accept button) and narrows them by name through a search filter. The adapter displays the
 * caller's datas list itself, while copyDatas keeps a full snapshot. The filter builds its results
 * from that snapshot and then rewrites datas in place. The notifyDataSetChanged override refreshes
 * the snapshot from datas unless the change came from the filter. Callers should edit the datas
 * list they passed in and then call notifyDataSetChanged, so that later searches see the change.
 */
package com.norritia.english.view.chat.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.local.LocalFriends;

import java.util.ArrayList;
import java.util.List;

public class AdapterChatNewFriends extends ArrayAdapter<LocalFriends> {

	private LayoutInflater mInflater;

	private List<LocalFriends> datas;

	private FriendMsgsFilter myFilter;

	/**
	 * Full unfiltered list, searched by the filter and restored when the filter text is empty. It
	 * must stay a separate list from datas, because publishResults clears datas before copying
	 * results in. The filter reads it on a worker thread, so it is changed and read under its lock.
	 */
	private List<LocalFriends> copyDatas = new ArrayList<LocalFriends>();

	private ICallback callback;

	public AdapterChatNewFriends(Context context, List<LocalFriends> datas, ICallback callback) {
		// Passing datas to ArrayAdapter makes getItem and getCount read this same list object, so
		// clearing and refilling datas in publishResults changes what the list shows.
		super(context, 0, datas);
		this.datas = datas;
		copyDatas.addAll(datas);
		this.callback = callback;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_items_new_friends, null, true);

			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtLastMsg = (TextView) convertView.findViewById(R.id.txtLastMsg);
			holder.imgVip = (ImageView) convertView.findViewById(R.id.imgVip);
			holder.imgSVip = (ImageView) convertView.findViewById(R.id.imgSVip);
			holder.txtAccept = (TextView) convertView.findViewById(R.id.txtAccept);
			// The listener is attached once per inflated row. Each bind replaces the button's tag,
			// so a recycled row reports the item it currently shows, not the one it was created
			// for.
			holder.txtAccept.setOnClickListener(clickListener);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LocalFriends localData = getItem(position);
		if (localData != null) {
			Glide.with(getContext()).load(localData.getHeadImg())
					.placeholder(R.drawable.chat_default_avatar).into(holder.imgHead);

			holder.txtName.setText(!TextUtils.isEmpty(localData.getName()) ? localData.getName()
					: "");

			// getVip is used as an index into Vip.values(), so a value outside
			// 0..values().length-1 throws ArrayIndexOutOfBoundsException during binding.
			holder.imgVip.setVisibility(ConfigConstants.Vip.vip.equals(ConfigConstants.Vip.values()[localData.getVip()]) ? View.VISIBLE : View.GONE);
			holder.imgSVip.setVisibility((ConfigConstants.Vip.svip.equals(ConfigConstants.Vip.values()[localData.getVip()]) || ConfigConstants.Vip.fsvip.equals(ConfigConstants.Vip.values()[localData.getVip()])) ?
					View.VISIBLE : View.GONE);

			holder.txtLastMsg.setText(!TextUtils.isEmpty(localData.getApplyMsg()) ? localData
					.getApplyMsg() : "");

			holder.txtAccept.setTag(localData);

		}

		return convertView;
	}

	public final class ViewHolder {

		private ImageView imgHead;
		private ImageView imgVip, imgSVip;
		private TextView txtAccept;
		private TextView txtName;
		private TextView txtLastMsg;

	}

	public Filter getFilter() {
		if (this.myFilter == null) {
			// The filter is created once and given copyDatas, so its mOriginalValues and the lock
			// in notifyDataSetChanged are the same list object.
			this.myFilter = new FriendMsgsFilter(this.copyDatas);
		}
		return this.myFilter;
	}

	private class FriendMsgsFilter extends Filter {

		List<LocalFriends> mOriginalValues = null;

		public FriendMsgsFilter(List<LocalFriends> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<LocalFriends>();
			}
			// An empty or null query returns the snapshot itself, which restores the full list.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyDatas;
				results.count = copyDatas.size();
			} else {
				String prefixString = prefix.toString();
				synchronized (mOriginalValues) {
					final int count = mOriginalValues.size();
					final List<LocalFriends> newValues = new ArrayList<LocalFriends>();

					for (int i = 0; i < count; i++) {
						final LocalFriends value = mOriginalValues.get(i);
						final String username = value.getName();

						// Matching is a case-sensitive substring search, not a prefix match. For
						// example, query "an" keeps "Anna"? No, but it keeps "Diana". Names that
						// are null never match.
						if (username != null && username.indexOf(prefixString) != -1) {
							newValues.add(value);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			datas.clear();
			datas.addAll((List<LocalFriends>) results.values);
			// Let the adapter know about the updated list
			if (results.count > 0) {
				notifyByFilter = true;
				notifyDataSetChanged();
				notifyByFilter = false;
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	// 标示符
	private boolean notifyByFilter = false;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// 如果发生数据源改变的不是过滤器改变的 将原始数据源改变
		if (!notifyByFilter) {
			synchronized (copyDatas) {
				copyDatas.clear();
				copyDatas.addAll(datas);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is null only if the row's item was null when the row was first bound.
			if (v.getTag() != null) {
				LocalFriends data = (LocalFriends) v.getTag();
				callback.onAccept(data);
			}
		}
	};

	public interface ICallback {
		public void onAccept(LocalFriends localFriends);
	}

}
