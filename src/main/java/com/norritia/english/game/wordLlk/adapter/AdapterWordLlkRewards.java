/*
 * Shows reward vouchers in a list, one row per group of vouchers. Each row is a list of
 * UserExchangeVoucherDTO: its first entry sets the row's end date and text color, and its size is
 * the count shown. getView inflates or reuses a row, binds the group, and rebuilds one code line
 * per voucher. Tapping the code label toggles that position in status, and getView reads status
 * again on every bind, so the expanded state follows the position rather than the recycled view.
 */
package com.norritia.english.game.wordLlk.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.wordLlk.UserExchangeVoucherDTO;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows come from datas, not from the ArrayAdapter's own storage: getCount and getItem read datas,
 * so callers fill rows through getDatas, and a change shows once the adapter is notified.
 */
public class AdapterWordLlkRewards extends ArrayAdapter<List<UserExchangeVoucherDTO>> {
    /**
     * Each entry is one row; a null entry is skipped during binding, so its view keeps whatever it
     * showed before.
     */
    private List<List<UserExchangeVoucherDTO>> datas = new ArrayList<List<UserExchangeVoucherDTO>>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The positions of the rows whose codes are shown; each row toggles its own.
     */
    private Set<Integer> status = new HashSet<Integer>();

    public AdapterWordLlkRewards(Context context, List<UserExchangeVoucherDTO> dtos) {
        // A resource id of 0 is never used, because getView is overridden and does not call the
        // base class to inflate.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
        this.context = context;


    }

    public int getCount() {
        return datas.size();
    }

    public List<UserExchangeVoucherDTO> getItem(int i) {
        return datas.get(i);
    }

    /**
     * Ids are the positions themselves, so an id moves to another group when datas changes order.
     */
    public long getItemId(int i) {
        return i;
    }

    public List<List<UserExchangeVoucherDTO>> getDatas() {
        return datas;
    }

    /**
     * The row's list must hold at least one entry, since the first one supplies the status and the
     * end date.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder();
            // With a null root, the inflated view gets no layout params from the list, and the
            // attach flag has no effect.
            convertView = mInflater.inflate(R.layout.item_wordllk_rewards, null, true);
            holder.txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime);
            holder.txtNum = (TextView) convertView.findViewById(R.id.txtNum);
            holder.txtRewardsCode = (TextView) convertView.findViewById(R.id.txtRewardsCode);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);


            // The listener is attached once per inflated view and keeps this holder, whose position
            // is set on each bind, so it still works after the view is recycled for another position.
            final UserViewHolder finalHolder = holder;
            holder.txtRewardsCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag of the row that was clicked and updates its views.
                    if (!status.remove(finalHolder.position)) {
                        status.add(finalHolder.position);
                    }
                    if (status.contains(finalHolder.position)) {
                        finalHolder.llContainer.setVisibility(View.VISIBLE);
                        finalHolder.txtRewardsCode.setText("兑换码");

                    } else {
                        finalHolder.llContainer.setVisibility(View.GONE);
                        finalHolder.txtRewardsCode.setText("点击查看兑换码");

                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, so the click listener toggles the position the row currently
        // shows.
        holder.position = position;
        List<UserExchangeVoucherDTO> dtos = datas.get(position);
        if (dtos != null) {
            int textColor;
            // A status of 2 in the first entry picks one color for the whole row, and any other
            // value picks the other color.
            if (dtos.get(0).getStatus() == 2) {
                textColor = 0xffaeaeae;
                holder.txtRewardsCode.setText("已过期");
            } else {
                textColor = 0xff80deea;
                holder.txtRewardsCode.setText("点击查看兑换码");
            }
            holder.txtRewardsCode.setTextColor(textColor);
            holder.txtNum.setTextColor(textColor);
            holder.txtTitle.setTextColor(textColor);
            holder.txt.setTextColor(textColor);
            // toGMTString formats the date in GMT, not in the device's time zone.
            holder.txtEndTime.setText(dtos.get(0).getInvalidDate().toGMTString());
            // The count is the number of vouchers in the group; a list of three shows 3.
            holder.txtNum.setText(String.valueOf(dtos.size()));

            // a recycled view still holds the codes of its previous item
            holder.llContainer.removeAllViews();
            // One line per voucher, so a group of three adds three TextViews to the container.
            for (int i = 0; i < dtos.size(); i++) {
                TextView text = new TextView(this.context);
                text.setTextColor(0xff808080);
                text.setTextSize(16);
                text.setText("兑换码:  " + dtos.get(i).getExchangeVoucher());
                // The margins are converted from dp to pixels for this context, and the returned
                // params also get a horizontal-centering rule.
                ViewUtils.setRelativeMargins(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this.context, 5), 0, DensityUtils.dip2px(this.context, 0), 10).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                holder.llContainer.addView(text);
            }
            // Rebinding applies the row's own flag again, so a recycled row shows its own codes
            // state and the matching button text.
            if (status.contains(position)) {
                holder.llContainer.setVisibility(View.VISIBLE);
                holder.txtRewardsCode.setText("兑换码");
            } else {
                holder.llContainer.setVisibility(View.GONE);
                holder.txtRewardsCode.setText("点击查看兑换码");
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so a reused row skips findViewById; position is the only field that
     * changes after creation.
     */
    public final class UserViewHolder {
        private TextView txtTitle;
        private TextView txtNum;
        private TextView txtRewardsCode;
        private TextView txtEndTime;
        private TextView txt;
        private LinearLayout llContainer;
        private int position;
    }
}
