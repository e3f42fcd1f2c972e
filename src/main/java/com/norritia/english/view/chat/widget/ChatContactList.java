/*
 * Friend list built as a FrameLayout that wraps a ListView, with name filtering and initial-letter
 * section headers. init stores the source list and attaches the adapter. refresh rebuilds shown
 * from it with a case-sensitive substring match, and filter sets the query and then refreshes.
 * Rows keep the order of the source list, and a header appears wherever a row's initial letter
 * differs from the row before it. Headers therefore group cleanly only when the source list is
 * sorted by letter.
 */
package com.norritia.english.view.chat.widget;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.entity.local.LocalFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表 (按首字母分组, 可按名称过滤)
 */
public class ChatContactList extends FrameLayout {

	private ListView listView;
	private List<LocalFriends> datas;
	private List<LocalFriends> shown = new ArrayList<LocalFriends>();
	/**
	 * Empty means no filtering; a null passed to filter is turned into empty.
	 */
	private String query = "";
	private ContactAdapter adapter = new ContactAdapter();

	public ChatContactList(Context context) {
		this(context, null);
	}

	public ChatContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Held by reference; after changing the list, call refresh to rebuild the visible rows.
	 */
	public void init(List<LocalFriends> contactList) {
		datas = contactList;
		listView.setAdapter(adapter);
		refresh();
	}

	public void refresh() {
		// Cleared in place, because the adapter reads this same list object.
		shown.clear();
		// Before init, datas is null and the list shows no rows.
		if (datas != null) {
			for (LocalFriends lf : datas) {
				if (query.length() == 0 || (lf.getName() != null && lf.getName().contains(query))) {
					shown.add(lf);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void filter(CharSequence s) {
		query = s == null ? "" : s.toString();
		refresh();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public LocalFriends getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_contact, parent, false);
			}
			LocalFriends user = getItem(position);
			TextView header = (TextView) convertView.findViewById(R.id.txtHeader);
			String letter = user.getInitialLetter();
			// A header shows on the first row, or when the letter differs from the previous
			// visible row. For letters a, a, b, headers "A" and "B" appear on rows 0 and 2. A row
			// with a null letter never gets a header.
			if (letter != null && (position == 0 || !letter.equals(getItem(position - 1).getInitialLetter()))) {
				header.setVisibility(View.VISIBLE);
				header.setText(letter.toUpperCase());
			} else {
				// Set explicitly because a recycled row may still carry a visible header from an
				// earlier position.
				header.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.txtName)).setText(user.getName());
			Glide.with(getContext()).load(user.getHeadImg()).placeholder(R.drawable.chat_default_avatar)
					.into((ImageView) convertView.findViewById(R.id.imgHead));
			return convertView;
		}
	}
}
