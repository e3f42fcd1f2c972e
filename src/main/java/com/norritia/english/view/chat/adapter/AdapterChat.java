/*
 * Adapter for the conversation list that shows a filtered view of a list owned by the caller.
 * datas is the full list and shown holds the visible rows. Each notifyDataSetChanged rebuilds
 * shown from datas using the current query, so callers edit datas and then notify. The filter only
 * records the query, and matching happens on the UI thread inside notifyDataSetChanged. getName is
 * also used by AtyChatMessage for its title.
 */
package com.norritia.english.view.chat.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.norritia.english.easemob.utils.EaseCommonUtils;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表 (名称, 最后一条消息, 未读数), 可按名称过滤
 */
public class AdapterChat extends BaseAdapter implements Filterable {

	private Context context;
	private List<EMConversation> datas;
	/**
	 * Copied from datas in the constructor, so it starts unfiltered while the query is empty.
	 */
	private List<EMConversation> shown = new ArrayList<EMConversation>();
	private CharSequence query = "";

	public AdapterChat(Context context, List<EMConversation> datas) {
		this.context = context;
		this.datas = datas;
		shown.addAll(datas);
	}

	/**
	 * 会话的显示名称: 好友名 / 群名 / 账号
	 */
	public static String getName(EMConversation conversation) {
		// For a group conversation, the user name holds the group id.
		String id = conversation.getUserName();
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
			return group != null ? group.getGroupName() : id;
		}
		LocalFriends user = CacheChat.getInstance().getUser(id);
		return user != null && user.getName() != null ? user.getName() : id;
	}

	private List<EMConversation> filter(CharSequence s) {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation c : datas) {
			// Case-sensitive substring match on the display name: query "Eng" keeps "English
			// Group" but not "english group".
			if (s == null || s.length() == 0 || getName(c).contains(s)) {
				list.add(c);
			}
		}
		return list;
	}

	@Override
	public void notifyDataSetChanged() {
		shown = filter(query);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public EMConversation getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_conversation, parent, false);
		}
		EMConversation conversation = getItem(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(getName(conversation));
		// A conversation with no last message leaves the message and time text blank.
		EMMessage last = conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.txtLastMsg)).setText(last == null ? "" : EaseCommonUtils.getMessageDigest(last, context));
		((TextView) convertView.findViewById(R.id.txtTime)).setText(last == null ? "" : DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
		TextView unread = (TextView) convertView.findViewById(R.id.txtUnread);
		int count = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		// INVISIBLE, unlike GONE, keeps the badge's space in the row.
		unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		LocalFriends user = CacheChat.getInstance().getUser(conversation.getUserName());
		Glide.with(context).load(user == null ? null : user.getHeadImg()).placeholder(R.drawable.chat_default_avatar)
				.into((ImageView) convertView.findViewById(R.id.imgHead));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Runs on a worker thread and only passes the constraint through; no matching
				// happens here.
				results.values = constraint;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A null constraint resets to an empty query, which shows every conversation.
				query = constraint == null ? "" : constraint;
				notifyDataSetChanged();
			}
		};
	}
}
