/*
 * Adapter for group members in a grid. Each cell shows the member's name and head image, loaded by
 * Glide with a default avatar as placeholder.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.entity.local.LocalFriends;

import java.util.List;

/**
 * 群成员表格
 */
public class GridAdapter extends ArrayAdapter<LocalFriends> {

	private int res;

	public GridAdapter(Context context, int textViewResourceId, List<LocalFriends> objects) {
		super(context, textViewResourceId, objects);
		// The layout id is kept here because it is needed again in getView. It is inflated as the
		// whole cell, so it must contain txtName and imgHead.
		res = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused; only a missing cell is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		LocalFriends member = getItem(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(member.getName());
		Glide.with(getContext()).load(member.getHeadImg()).placeholder(R.drawable.chat_default_avatar)
				.into((ImageView) convertView.findViewById(R.id.imgHead));
		return convertView;
	}
}
