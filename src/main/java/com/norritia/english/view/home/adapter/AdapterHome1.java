/*
 * Builds a list of lesson types from a map of Type2Data and shows each as a cell whose width is
 * set from the screen width. setDatas merges entries by name and sorts them, then works out an
 * outer margin and a cell width. getView fills each cell with the name, a "new" badge and an icon
 * loaded by Glide. It also records which holder currently shows each position, so setNewGone can
 * hide the badge for a lesson found by name.
 */
package com.norritia.english.view.home.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.LessonType;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdapterHome1 extends BaseAdapter implements GlobalRes.CallbackDisplayBitmap {

    private LayoutInflater mInflater;

    private Context context;

    private List<LessonType> datas = new ArrayList<>();
    /**
     * Maps each adapter position to the holder last bound there; getView keeps at most one
     * position per holder.
     */
    private SparseArray<ViewHolder> viewMap = new SparseArray<>();

    /**
     * Rebuilds the list and recomputes offset and w; nothing here notifies the adapter's observers
     * of the change.
     */
    public void setDatas(Map<String, Type2Data> datas) {
        this.datas.clear();
        for (String key : datas.keySet()) {
            Type2Data data = datas.get(key);

            // Entries with the same name are merged; a "new" entry replaces the existing one
            Boolean flag = false;
            // A matching name keeps the earlier entry's slot; only an incoming entry with a
            // non-null getIsNew overwrites it, otherwise the incoming entry is dropped.
            for(int i=0; i<this.datas.size(); i++) {
                if(data.getLessonType().getName().equals(this.datas.get(i).getName())) {
                    if(data.getIsNew()!=null) {
                        this.datas.remove(i);
                        this.datas.add(i, data.getLessonType());
                    }
                    flag = true;
                } 
            }
            if(!flag)
                this.datas.add(data.getLessonType());
        }

        // Uses LessonType's own compareTo, so positions (and getItemPos results) follow that
        // ordering, not the map's iteration order.
        Collections.sort(this.datas);

        // Caps at four cells; for example, with a 1080-wide screen and 10 lessons, offset = (1080
        // - 340) / 9 = 82.
        int num = 4;
        if(num > this.datas.size()) {
            num = this.datas.size();
        }
        // Called from the constructor, this still sees itemW as 85 because field initializers run
        // before the constructor body.
        offset = (AppInfo.getScreenWidth() - itemW * num) / 9;
        // More than three lessons share the width as 3.5 cells: (1080 - 164) / 3.5 = 261.7, cast
        // to 261; two lessons give (1080 - 202) / 2 = 439.
        w = (int) ((AppInfo.getScreenWidth() - offset*2) / (this.datas.size()>3?3.5:this.datas.size()));
    }

    private int offset;
    private int w;

    private int recommendPos = -1;
    private int itemW = 85;

    public AdapterHome1(Context context, Map<String, Type2Data> datas) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDatas(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a view is first inflated; recycled views keep theirs.
            if(AppInfo.getScreenHeight() <= 1080) {
                convertView = mInflater.inflate(R.layout.item_home_small, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.item_home, parent, false);
            }
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgLevel = (ImageView) convertView.findViewById(R.id.imgLevel);
            holder.imgNew = (ImageView) convertView.findViewById(R.id.imgNew);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int l = 0;
        int r = 0;

        // The outer margin is applied as padding on the first or last cell only; with a single
        // lesson, position 0 wins and no right padding is added.
        if(position == 0) l = offset;
        else if(position == datas.size()-1) r = offset;

        // The width includes l + r so that the padding does not shrink the content area below w.
        ViewUtils.setFrameMargins(convertView.findViewById(R.id.llBg), w+l+r, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0).gravity = Gravity.CENTER;
        convertView.findViewById(R.id.llBg).setPadding(l, 0, r, 0);

        LessonType data = getItem(position);
        // Turns the two-character sequence backslash-n in the name into a real line break.
        holder.txtName.setText(data.getName().replace("\\n", "\n"));

        holder.txtName.setTextColor(0xFF5CD4E3);

        String iconUrl = data.getIconUrl();
        if(data.getIsNew() != null) {
            holder.imgNew.setVisibility(View.VISIBLE);
        } else {
            holder.imgNew.setVisibility(View.GONE);
        }

        // Positions map to the holder most recently bound there; a recycled holder no longer
        // shows its former position.
        int stale = viewMap.indexOfValue(holder);
        if (stale >= 0) {
            viewMap.removeAt(stale);
        }
        viewMap.put(position, holder);

        Glide.with(context).load(iconUrl).into(holder.imgLevel);

        return convertView;
    }

    /**
     * Returns null for any position with no bound holder, including -1.
     */
    public ViewHolder getViewHolderByPos(int position) {
        return viewMap.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public LessonType getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public ImageView imgLevel;
        public ImageView imgNew;
        public TextView txtName;
    }

    /**
     * Makes the target image visible once a GlobalRes bitmap display finishes.
     */
    @Override
    public void onComplete(GlobalRes.DisplayBitmapParam param) {
        param.getImageView().setVisibility(View.VISIBLE);
    }

    /**
     * When no name matches, this returns -1. When there are duplicate names, the last match
     * wins.
     */
    public int getItemPos(String name) {
        int pos = -1;
        for(int i=0; i<datas.size(); i++) {
            if(datas.get(i).getName().equals(name)) {
                pos = i;
            }
        }
        return pos;
    }

    public void setNewVisible(String name) {

    }


    public void setNewGone(String name) {
        // Whatever holder is cached for the position is used. If that position is not drawn,
        // the map gives null and there is nothing to hide.
        ViewHolder viewHolder = getViewHolderByPos(getItemPos(name));
        if (viewHolder != null)
            viewHolder.imgNew.setVisibility(View.GONE);
    }
}
