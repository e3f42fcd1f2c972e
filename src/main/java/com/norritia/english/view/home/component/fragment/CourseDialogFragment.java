/*
 * Shows a grid of courses inside a fragment, using an adapter and item-click listener handed in
 * from outside. onCreateView inflates the layout and attaches the listener and adapter to a
 * pull-to-refresh grid with pulling turned off. It then pushes the grid down by twice the
 * adapter's offset.
 */
package com.norritia.english.view.home.component.fragment;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norritia.english.view.home.adapter.AdapterHomeDialog;

/**
 * Holds the adapter and click listener only in fields set by the constructor, so a
 * framework-recreated instance has neither: it shows no view, and its course dialog closes itself.
 */
public class CourseDialogFragment extends Fragment {

    private View mainView;
    private MyPullToRefreshGridView courseList;
    private AdapterHomeDialog adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public CourseDialogFragment() {
    }

    public CourseDialogFragment(AdapterHomeDialog adapter, AdapterView.OnItemClickListener itemClickListener) {
        this.adapter = adapter;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning here also skips the margin step below, which reads the adapter and would
        // otherwise fail on null.
        if (adapter == null) {
            return null;
        }
        mainView = inflater.inflate(R.layout.fragment_dialog_course, null, false);

        courseList = (MyPullToRefreshGridView) mainView.findViewById(R.id.courseList);
        courseList.setOnItemClickListener(itemClickListener);
        courseList.setAdapter(adapter);
        // DISABLED turns off both pull directions, so the grid acts as a plain list of items.
        courseList.setMode(PullToRefreshBase.Mode.DISABLED);
        courseList.setCanScroll(false);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The cast binds before the doubling, so an offset of 12.7 becomes 12 and then a 24-pixel
        // top margin.
        llparams.setMargins(0, (int) adapter.getOffset() * 2, 0, 0);
        courseList.setLayoutParams(llparams);
        return mainView;
    }

    public interface CallbackClick {
        void itemClick(int position);
    }
}
