/*
 * Lays out a fixed three-by-three grid of image cells for up to nine course items, filled row by
 * row. setResource rebuilds the whole grid each call: cells with data get the item's icon (or a
 * bundled default) and a tag holding their index, while the rest keep their space with a hidden
 * image and no tag. Taps on tagged cells report that index (0 to 8) to the callback. setCallBack
 * must be called before setResource, because click listeners are attached only while the cells are
 * built.
 */
package com.norritia.english.view.home.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type2Data;

import java.util.List;

public class ImageContainerView extends LinearLayout {


    /**
     * Gap between cells, in raw pixels.
     */
    private int margin = 2;
    private ItemClickCallback callBack;
    private LayoutInflater inflater;
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // empty cells carry no tag
            Object tag = v.getTag();
            if (tag != null) {
                // The tag is the row-major cell index set in setResource.
                callBack.onItemClicked((Integer) tag);
            }
        }
    };

    public ImageContainerView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setResource(List<Type2Data> resource) {
        // Clears the old rows so repeated calls replace the grid instead of stacking new rows
        // under it.
        this.removeAllViews();
        this.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 gives each of the three rows an equal share of the height; cells
        // do the same across the width.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        rowParams.setMargins(0, margin, margin, 0);
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        cellParams.setMargins(margin, 0, 0, margin);

        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(this.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(rowParams);

            for (int j = 0; j < 3; j++) {
                LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.view_image_container, null);
                cell.setLayoutParams(cellParams);
                // Listeners are attached only if a callback exists now; a callback set later does
                // not reach these cells until the next setResource.
                if (callBack != null)
                    cell.setOnClickListener(onClickListener);
                ImageView iv = (ImageView) cell.findViewById(R.id.imgLevel);
                // Row-major index: row 1, column 2 is cell 5. Items past the ninth are never
                // shown.
                if (i * 3 + j < resource.size()) {
                    cell.setTag(i * 3 + j);
                    Type2Data data = resource.get(i * 3 + j);
                    String iconUrl = data.getIcon2Url1();
                    // A null or empty icon URL falls back to the bundled course image.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(iconUrl, iv));
                    } else {
                        iv.setImageResource(R.drawable.a_test_course_main);
                    }
                    iv.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the grid stays
                    // three by three.
                    iv.setVisibility(INVISIBLE);
                }
                row.addView(cell);
            }

            this.addView(row);
        }
    }

    public void setCallBack(ItemClickCallback callBack) {
        this.callBack = callBack;
    }

    public interface ItemClickCallback {
        void onItemClicked(int position);
    }

}
