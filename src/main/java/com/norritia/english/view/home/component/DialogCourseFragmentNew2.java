/*
 * Shows a frameless, full-screen course dialog that splits the course's items into pages of nine
 * inside a view pager, with one indicator dot per page. onCreateView builds one
 * CourseDialogFragment per page over a slice of the caller's adapter data. It maps each page's
 * click back to an index in the full list before passing it to the caller's item listener. Tapping
 * the background reports onClose with the stored position, and cancelling (back key) reports
 * onKeyBack. Only the argument constructor supplies the adapter; a system re-creation through the
 * empty constructor leaves it null, and the dialog dismisses itself.
 */
package com.norritia.english.view.home.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.view.home.adapter.AdapterHomeDialog;
import com.norritia.english.view.home.adapter.AdapterVpDialog;
import com.norritia.english.view.home.component.fragment.CourseDialogFragment;
import com.norritia.english.view.home.component.fragment.CourseDialogViewPager;

import java.util.ArrayList;
import java.util.List;

public class DialogCourseFragmentNew2 extends DialogFragment1 implements View.OnClickListener {
    private AdapterVpDialog adapterVpDialog;
    private CallBackDialogConfirm callback;
    private CourseDialogViewPager vp;
    /**
     * Null only with the empty constructor, which also leaves callback null, so onClick never
     * passes it on in that case.
     */
    private Integer position = null;
    /**
     * Number of pages and of indicator dots; set in onCreateView before initRoundPointView sizes
     * mImageViews with it.
     */
    private int count = 1;
    private AdapterHomeDialog adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private String name;
    private LinearLayout iconContainer;
    private ImageView[] mImageViews;
    private ImageView mImageView;
    private LinearLayout imgBg;

    public DialogCourseFragmentNew2() {
    }

    public DialogCourseFragmentNew2(CallBackDialogConfirm callback, AdapterHomeDialog adapter,
                                    AdapterView.OnItemClickListener itemClickListener, String name, int position) {
        this.callback = callback;
        this.adapter = adapter;
        this.name = name;
        this.position = position;
        this.setCancelable(true);
        this.itemClickListener = itemClickListener;
        // STYLE_NO_FRAME with theme 0 lets DialogFragment pick a theme suited to that style.
        this.setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore): its courses and callbacks stayed
        // with the screen that showed it, so it closes itself.
        if (adapter == null) {
            dismiss();
        }
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Adds itself only once; commitAllowingStateLoss lets the add go through even after the host
     * has saved its state, at the cost that the dialog is not restored with that state.
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (!isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, "dialog");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_course_new2, null);
        // Without an adapter there is no data to page through, so the bare layout is returned
        // while the dismiss requested in onCreate completes.
        if (adapter == null) {
            return v;
        }
        imgBg = (LinearLayout) v.findViewById(R.id.imgBg);
        // Makes the background a square whose side is the screen width, with 20 px margins on
        // every side, centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppInfo.getScreenWidth(), AppInfo.getScreenWidth());
        params.setMargins(20, 20, 20, 20);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgBg.setLayoutParams(params);

        iconContainer = (LinearLayout) v.findViewById(R.id.iconContainer);
        TextView tv = (TextView) v.findViewById(R.id.courseTitle);
        tv.setText(name);
        v.findViewById(R.id.courseBg).setOnClickListener(this);

        vp = (CourseDialogViewPager) v.findViewById(R.id.vp);
        adapterVpDialog = new AdapterVpDialog(getChildFragmentManager());
        // Integer division plus one: 10 items give 2 pages (9 and 1 items), and an empty list
        // still gives 1 empty page.
        count = adapter.getCount() / 9 + 1;
        List<CourseDialogFragment> fragments = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each page gets a subList view of the caller's list, clamped at its end, so indices
            // i*9 up to i*9+8 belong to page i.
            List<Type2Data> type2Datas = adapter.getDatas().subList(i * 9, Math.min(adapter.getDatas().size(), i * 9 + 9));
            CourseDialogFragment fragment = new CourseDialogFragment(new AdapterHomeDialog(getActivity(), type2Datas, i),
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Converts a page-local position to a global one: the page adapter's
                            // getIndex (that adapter was built with page number i) times nine,
                            // plus the position. For getIndex 2 and position 4 the caller receives
                            // 22.
                            itemClickListener.onItemClick(parent, view, ((AdapterHomeDialog) parent.getAdapter()).getIndex() * 9 + position, id);
                        }
                    });
            fragments.add(fragment);
        }
        // Must run after count is set and before a page change can fire, because onPageSelected
        // indexes into mImageViews.
        initRoundPointView();
        // Pages go through the child fragment manager, so they belong to this dialog and not to
        // the host activity.
        adapterVpDialog.setDatas(getChildFragmentManager(), fragments);
        vp.setAdapter(adapterVpDialog);
        vp.setCanMoveItemNo(count);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Highlights the dot for the selected page and blurs every other one, so exactly
                // one dot is focused.
                mImageViews[index].setBackgroundResource(R.drawable.dialog_dian_focus_home);
                for (int i = 0; i < mImageViews.length; i++) {
                    if (index != i) {
                        mImageViews[i].setBackgroundResource(R.drawable.dialog_dian_blur_home);
                    }
                }
            }
        });
        // Starts on the first page, matching the first dot that initRoundPointView draws as
        // focused.
        vp.setCurrentItem(0);
        return v;
    }

    //产生圆点，添加到iconContainer中
    private void initRoundPointView() {

        // Screen density converts the dp sizes below into pixels.
        float mScale = getActivity().getResources().getDisplayMetrics().density;

        mImageViews = new ImageView[count];
        //循环创建ImageView对象
        for (int i = 0; i < count; i++) {
            mImageView = new ImageView(getActivity());
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Dot size is 15 dp rounded to pixels, then halved; at density 2 that is (int) 30.5 =
            // 30, halved to 15 px. Padding is 5 dp, so 10 px at the same density.
            int imageParams = ((int) (15 * mScale + 0.5f)) / 2;
            int imagePadding = (int) (5 * mScale + 0.5f);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(imageParams, imageParams);
            // Horizontal gaps between dots are raw pixels, not scaled by density.
            p.setMargins(2, 0, 2, 0);
            mImageView.setLayoutParams(p);
            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            mImageViews[i] = mImageView;

            //默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.dialog_dian_focus_home);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.dialog_dian_blur_home);
            }
            iconContainer.addView(mImageViews[i]);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to fill the screen in both directions each time the fragment
        // resumes.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // With no callback, taps do nothing; both close targets report the same stored position.
        if (callback != null)
            switch (v.getId()) {
                case R.id.flClose:
                    callback.onClose(position);
                    break;
                case R.id.courseBg:
                    callback.onClose(position);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by the back key is reported separately from an explicit close through
        // onClose.
        super.onCancel(dialog);
        if (callback != null) {
            callback.onKeyBack();
        }
    }


    public interface CallBackDialogConfirm {
        void onClose(int position);

        void onKeyBack();
    }
}
