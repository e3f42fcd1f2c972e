/*
 * Backs a list of mud game entries with one row view per entry, showing a title, a picture decoded
 * from a local file and a star rating. Each row is sized from half the screen width, with its side
 * paddings alternating by position, and the picture fills the width left between those paddings.
 */
package com.norritia.english.game.mud.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.component.RatingBarView;

import java.util.ArrayList;
import java.util.List;

public class AdapterMud extends BaseAdapter implements GlobalRes.CallbackDisplayBitmap {
    private Context context;
    private LayoutInflater mInflater;
    private List<MudDTO> datas = new ArrayList<MudDTO>();
    /**
     * Base spacing in pixels, 40 dp converted for the device density; getView derives the picture
     * size and all paddings from it.
     */
    private int offset = 0;

    public AdapterMud(Context context, List<MudDTO> mudDTOs) {
        this.context = context;
        offset = DensityUtils.dip2px(context, 40);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDatas(mudDTOs);
    }

    public void setDatas(List<MudDTO> mudDTOs) {
        datas.clear();
        // The entries are copied into the adapter's own list, so clear() never empties the
        // caller's list, even when the same list is passed again.
        datas.addAll(mudDTOs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row's views through the holder stored in its tag; a new row is inflated only
        // when no recycled view is offered.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mud, parent, false);
            holder = new ViewHolder();
            holder.mudImg = (ImageView) convertView.findViewById(R.id.mudImg);
            holder.mudTitle = (TextView) convertView
                    .findViewById(R.id.mudTitle);
            holder.rbStar = (RatingBarView) convertView.findViewById(R.id.rbStar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas != null) {
            MudDTO mudDTO = datas.get(position);
            if (!TextUtils.isEmpty(mudDTO.getTitle())) {
                holder.mudTitle.setText(mudDTO.getTitle());
            }
            if (!TextUtils.isEmpty(mudDTO.getListBg())) {
                // The picture is decoded on the calling thread at every bind, from the path the
                // DTO builds out of its list background name.
                holder.mudImg.setImageBitmap(BitmapFactory.decodeFile(mudDTO.getLocalPath(mudDTO.getListBg())));
            }
            holder.rbStar.setStar(mudDTO.getLevel());
        }


        // Worked: a 1080 px screen with offset 120 gives w = 540 - 180 = 360. Even positions get
        // 120 left and 60 right, odd ones 60 left and 120 right, so w plus both paddings always
        // equals half the screen width.
        int w = (int)((AppInfo.getScreenWidth()>>1) - offset * 1.5);
        int paddingLeft = offset;
        int paddingRight = offset;

        if(position % 2 == 0){
            paddingRight = offset>>1;
        }else{
            paddingLeft = offset>>1;
        }

        ViewUtils.setLinearMargins(holder.mudImg,w,w,0,0,0,0);
        convertView.setPadding(paddingLeft, 0, paddingRight, offset>>1);


        return convertView;
    }

    public static class ViewHolder {
        public ImageView mudImg;
        public TextView mudTitle;
        public RatingBarView rbStar;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MudDTO getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only while the list is unchanged.
        return position;
    }

    @Override
    public void onComplete(GlobalRes.DisplayBitmapParam param) {
        param.getImageView().setVisibility(View.VISIBLE);

    }


}
