/*
 * Renders user search results as rows showing a round avatar, name, VIP or SVIP badge, score and
 * signature. The rows are recycled through a ViewHolder stored as the row view's tag. The adapter
 * shows the caller's list directly and has no filter of its own.
 */
package com.norritia.english.view.chat.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.user.OtherInfoData;
import com.norritia.english.view.component.RoundImageView;

import java.util.List;

public class AdapterChatSearchUser extends ArrayAdapter<OtherInfoData> {

	private LayoutInflater mInflater;

	public AdapterChatSearchUser(Context context, List<OtherInfoData> datas) {
		super(context, 0, datas);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row view is inflated and its child views are looked up only the first time. After that
		// the holder is taken from the tag, so every field in the bind step below must be set on
		// each call, or recycled rows keep stale values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_items_search_user, null, true);

			holder = new ViewHolder();
			holder.imgHead = (RoundImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtSignature = (TextView) convertView.findViewById(R.id.txtSignature);
			holder.txtScore = (TextView) convertView.findViewById(R.id.txtScore);
			holder.imgVip = (ImageView) convertView.findViewById(R.id.imgVip);
			holder.imgSVip = (ImageView) convertView.findViewById(R.id.imgSVip);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OtherInfoData user = getItem(position);
		if (user != null) {
			holder.txtName.setText(user.getName() != null ? user.getName() : "");

			holder.imgVip.setVisibility(ConfigConstants.Vip.vip.equals(user.getVip()) ? View.VISIBLE : View.GONE);
			holder.imgSVip.setVisibility((ConfigConstants.Vip.svip.equals(user.getVip()) || ConfigConstants.Vip.fsvip.equals(user.getVip())) ?
					View.VISIBLE : View.GONE);
			// A null score displays as "0" plus the same fixed suffix, so the score line is never
			// blank.
			holder.txtScore.setText(user.getScore() != null ? user.getScore() + "积分" : "0积分");
			holder.txtSignature.setText(user.getSignature() != null ? user.getSignature() : "");

			// The placeholder shows while the image loads, and also when the URL is null or fails
			// to load, so a recycled row does not keep the previous user's avatar.
			Glide.with(getContext()).load(user.getHeadUrl()).placeholder(R.drawable.chat_default_avatar).into(holder.imgHead);

		}

		return convertView;
	}

	public final class ViewHolder {
		private RoundImageView imgHead;
		private ImageView imgVip;
		private ImageView imgSVip;
		private TextView txtName;
		private TextView txtScore;
		private TextView txtSignature;
	}
}
