/*
 * An auto-advancing ad carousel. setImageResources builds one ADCycleItem per entry, lets the
 * listener load each picture and report taps, and gives the pages to a ViewPager through a new
 * adapter. startImageTimerTask schedules cycleTask on a main-thread handler, and the task turns
 * one page every five seconds and reschedules itself, wrapping from the last page to the first.
 * pushImageCycle and detaching from the window both cancel the pending task, so the timer has to
 * be started again after either.
 */
package com.norritia.english.view.shop.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norritia.english.entity.server.shop.CycleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播: 每页一张图, 定时翻到下一页, 点击回调 onImageClick
 */
public class MutiCycleView extends FrameLayout {

    /**
     * Delay between page turns, in milliseconds.
     */
    private static final long CYCLE_DELAY = 5000;

    public interface ImageCycleViewListener {
        public void onImageClick(int position, View imageView);

        public void displayImage(CycleData cycleData, ADCycleItem adCycleItem);
    }

    private ViewPager viewPager;
    private List<ADCycleItem> items = new ArrayList<ADCycleItem>();
    /**
     * Bound to the main looper so the page change in cycleTask runs on the UI thread, whichever
     * thread started the timer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to, so the task ends without
            // rescheduling and startImageTimerTask must be called again later.
            if (items.size() > 1) {
                // With three pages the index goes 0, 1, 2, then (2 + 1) % 3 = 0 again.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size());
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public MutiCycleView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(List<CycleData> cycleDatas, final ImageCycleViewListener listener) {
        // Drops the earlier pages; the new adapter set below makes the pager rebuild its pages
        // from the new list.
        items.clear();
        for (int i = 0; i < cycleDatas.size(); i++) {
            // A final copy of i, since the anonymous click listener can only capture final locals;
            // each page thus reports its own index.
            final int position = i;
            final ADCycleItem item = new ADCycleItem(getContext());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, item.getImageView());
                }
            });
            listener.displayImage(cycleDatas.get(i), item);
            items.add(item);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are created once in setImageResources and reused; the adapter only
                // attaches and detaches them.
                container.addView(items.get(position));
                return items.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startImageTimerTask() {
        // Removing first keeps at most one pending task, so calling this twice does not make the
        // pages turn faster.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        handler.removeCallbacks(cycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(cycleTask);
    }
}
