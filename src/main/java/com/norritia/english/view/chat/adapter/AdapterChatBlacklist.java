/*
 * Lists blacklisted friends in a ListView and narrows them by a name substring. The full list
 * datas is kept alongside a filtered copy, shown, which every count, item and row lookup reads.
 * shown is rebuilt only inside notifyDataSetChanged. The Filter does no background work:
 * publishResults stores the constraint as query and calls notifyDataSetChanged, so edits to datas
 * appear only after that call.
 */
package com.norritia.english.view.chat.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.entity.local.LocalFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表, 可按名称过滤
 */
public class AdapterChatBlacklist extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * Held by reference, not copied, so a caller can change the list and then call
	 * notifyDataSetChanged to show the change.
	 */
	private List<LocalFriends> datas;
	private List<LocalFriends> shown = new ArrayList<LocalFriends>();
	/**
	 * An empty query turns filtering off and shows every entry.
	 */
	private CharSequence query = "";

	public AdapterChatBlacklist(Context context, List<LocalFriends> datas) {
		this.context = context;
		this.datas = datas;
		shown.addAll(datas);
	}

	@Override
	public void notifyDataSetChanged() {
		// A fresh list is built each pass. The match is a case-sensitive substring test, and a
		// null name is hidden whenever query is non-empty. For example, query "an" keeps "Dan" but
		// drops "Anna", because "Anna" never has 'a' directly before 'n'.
		shown = new ArrayList<LocalFriends>();
		for (LocalFriends lf : datas) {
			if (query.length() == 0 || (lf.getName() != null && lf.getName().contains(query))) {
				shown.add(lf);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_contact, parent, false);
		}
		LocalFriends user = shown.get(position);
		// The blacklist has no letter groups, so the shared row layout's header is always hidden.
		convertView.findViewById(R.id.txtHeader).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.txtName)).setText(user.getName());
		Glide.with(context).load(user.getHeadImg()).placeholder(R.drawable.chat_default_avatar)
				.into((ImageView) convertView.findViewById(R.id.imgHead));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint passes through unchanged; the actual matching runs on the UI
				// thread in notifyDataSetChanged.
				results.values = constraint;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				query = constraint == null ? "" : constraint;
				notifyDataSetChanged();
			}
		};
	}
}
