/*
 * Builds a study page for one word: the word, its UK phonetic, mnemonic and translation, then
 * example sentences with translations and pictures, plus one tappable option that moves the lesson
 * on. onCreateView binds the views and fills the text through initCurrentView, then a pre-draw
 * listener waits until layout has measured before initImgs fills the scroll container. The
 * initialized flag links that listener to onCurrentStepPrevStart, so the rows are built once per
 * view. When a step starts, the option fades in and the word's sound plays, and tapping the option
 * calls nextStep or targetStep(2). onDestroyView stops the image animations and recycles the
 * option views.
 */
package com.norritia.english.view.read.fragment;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norritia.english.entity.lesson.GlobalResTypes;
import com.norritia.english.entity.server.read.ExampleData;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.support.debug.DebugPrinter;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.component.AutoResizeTextView;
import com.norritia.english.view.lesson.component.OptionImg;
import com.norritia.english.view.lesson.component.OptionTxt;
import com.norritia.english.view.read.AtyReadLessonTOEFL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单词记忆界面
 */
public class ReadLessonType03 extends BaseLessonType {

    /**
     * Every OptionTxt made by createTxtOption is kept here so clearDatas can recycle each one; the
     * list is null after the view is destroyed until onCreateView makes a new one.
     */
    private List<OptionTxt> options;
    /**
     * Replaced in onCreateView by 10dp in pixels; at density 3 that is 30px.
     */
    private int margin = 10;
    private LinearLayout llContainer;
    private ScrollView slContainer;
    /**
     * Glide-backed example pictures, kept so their animations can be cleared on destroy.
     */
    private List<ImageView> imgs;
    private LinearLayout llLessonQuestionBottom;
    private RelativeLayout rlQuestionTop;
    private TextView rlOptions01;
    private AutoResizeTextView txtWord;
    private TextView txtWordEn;
    private TextView txtWordTr;
    private TextView txtWordJi;
    private LinearLayout llWordEn;
    private LinearLayout llWordTr;
    private LinearLayout llWordJi;
    private ImageView imgQuestionTopPlay;

    /**
     * Static and shared by all instances, filled once at class load with a single entry.
     */
    public static Set<String> NO_TOP_TYPE_SET = new HashSet<String>();

    static {
        NO_TOP_TYPE_SET.add("01A");
    }

    public ReadLessonType03() {
    }

    public ReadLessonType03(IWord wordData, BaseLessonType.CallbackLessonType callbackInterface) {
        super(wordData, callbackInterface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset for each new view so the pre-draw listener will build the example rows again for
        // it.
        initialized = false;
        imgs = new ArrayList<>();
        options = new ArrayList<>();
        // The pager view is passed only so the inflated root gets matching layout params;
        // attachToRoot is false because the fragment host attaches the returned view.
        mainView = inflater.inflate(R.layout.read_lesson_03, (ViewGroup) getActivity().findViewById(R.id.vp), false);
        llContainer = (LinearLayout) mainView.findViewById(R.id.llContainer);
        slContainer = (ScrollView) mainView.findViewById(R.id.slContainer);
        llLessonQuestionBottom = (LinearLayout) mainView.findViewById(R.id.llLessonQuestionBottom);
        rlQuestionTop = (RelativeLayout) mainView.findViewById(R.id.rlQuestionTop);
        txtWord = (AutoResizeTextView) mainView.findViewById(R.id.txtWord);
        txtWordEn = (TextView) mainView.findViewById(R.id.txtWordEn);
        txtWordTr = (TextView) mainView.findViewById(R.id.txtWordTr);
        txtWordJi = (TextView) mainView.findViewById(R.id.txtWordJi);
        llWordEn = (LinearLayout) mainView.findViewById(R.id.llWordEn);
        llWordTr = (LinearLayout) mainView.findViewById(R.id.llWordTr);
        llWordJi = (LinearLayout) mainView.findViewById(R.id.llWordJi);
        imgQuestionTopPlay = (ImageView) mainView.findViewById(R.id.imgQuestionTopPlay);
        margin = DensityUtils.dip2px(getActivity(), 10);
        // Must follow the findViewById calls, since it writes text and visibility into those
        // views.
        initCurrentView();
        llContainer.setGravity(Gravity.FILL_HORIZONTAL);
        llContainer.setPadding(0, 0, 0, 0);
        ViewTreeObserver vto = mainView.getViewTreeObserver();
        // Runs before every frame and returns true so drawing is never cancelled; the checks wait
        // until the container and the page have a width and height, and until the top and bottom
        // bars are either GONE or measured.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (!initialized && llContainer.getMeasuredWidth() > 0
                        && mainView.getMeasuredHeight() > 0
                        && (rlQuestionTop.getVisibility() == View.GONE || rlQuestionTop.getMeasuredHeight() > 0)
                        && (llLessonQuestionBottom.getVisibility() == View.GONE || llLessonQuestionBottom.getMeasuredWidth() > 0)) {
                    initialized = true;
                    // The height handed over is the page minus both bars, e.g. 1800 - 300 - 200 =
                    // 1300px.
                    initImgs(llContainer.getMeasuredWidth(), mainView.getMeasuredHeight()
                            - rlQuestionTop.getMeasuredHeight()
                            - llLessonQuestionBottom.getMeasuredHeight());
                    // Only the default target advances by itself once the rows exist; other
                    // targets wait for a tap.
                    if (target == DEFAULT_TARGET_STEP) {
                        nextStep();
                    }
                }
                return true;
            }
        });
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the lists are null, so any later use needs a fresh onCreateView.
        clearDatas();
    }

    /**
     * Null checks make a second call do nothing.
     */
    private void clearDatas() {
        if (imgs != null) {
            for (ImageView img : imgs) {
                img.clearAnimation();
            }
            imgs.clear();
            imgs = null;
        }
        if (options != null) {
            for (OptionTxt option : options) {
                option.recycle();
            }
            options.clear();
            options = null;
        }
    }

    private void initCurrentView() {
        // Looked up here, not in onCreateView, so each call, including a step back, binds the
        // option again.
        rlOptions01 = (TextView) mainView.findViewById(R.id.rlOptions01);
        rlOptions01.setOnClickListener(onClickListener);

        // An empty or null phonetic, mnemonic or translation hides its whole row instead of
        // showing a blank label.
        txtWord.setText(wordData.getWord());
        if (!TextUtils.isEmpty(wordData.getUkPhonogram())) {
            txtWordEn.setText(wordData.getUkPhonogram());
        } else {
            llWordEn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(wordData.getMnemonics())) {
            txtWordJi.setText(wordData.getMnemonics());
        } else {
            llWordJi.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(wordData.getTranslation2())) {
            txtWordTr.setText(wordData.getTranslation2());
        } else {
            llWordTr.setVisibility(View.GONE);
        }

        // The fragment itself handles the top play button in onClick below.
        imgQuestionTopPlay.setOnClickListener(this);

        //题目
        rlQuestionTop.setVisibility(View.VISIBLE);

        //选项
        rlOptions01.setVisibility(View.INVISIBLE);

        //底部
        llLessonQuestionBottom.setVisibility(View.VISIBLE);
    }

    /**
     * clearAnimation before starting makes a running fade restart from 0; fillAfter keeps alpha at
     * 1 after the 500ms fade.
     */
    private void showOptions() {
        rlOptions01.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(500);
        anim.setFillAfter(true);
        rlOptions01.clearAnimation();
        rlOptions01.startAnimation(anim);
    }

    /**
     * Clearing the animation drops the alpha kept by fillAfter before the option is hidden.
     */
    private void hideOptions() {
        rlOptions01.clearAnimation();
        if (rlOptions01.getVisibility() == View.VISIBLE) {
            rlOptions01.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化图片
     */
    private void initImgs(int w, int h) {
        // Width left after a margin on each side, e.g. 1080 - 2 * 30 = 1020px.
        int len = w - margin * 2;
        getImgLocalPath(wordData.getId());
        for (int i = 0; i < wordData.exampleDataArr().size(); i++) {
            // Tabs, newlines and carriage returns in the example become spaces, so the only line
            // break is the one put before the translation; each row is 100px high and carries its
            // index.
            llContainer.addView(createTxtOption(((ExampleData) wordData.exampleDataArr().get(i)).getExample().replaceAll("[\\t\\n\\r]", " ") + "\n" + ((ExampleData) wordData.exampleDataArr().get(i)).getExampleTranslation(), len, 100, 0, 0, i));
        }

        for (int i = 0; i < wordData.getGraphicArr().size(); i++) {
            // Pictures are square, two margins narrower than the text rows, e.g. 1020 - 60 =
            // 960px.
            llContainer.addView(createImg((String) wordData.getGraphicArr().get(i), len - margin * 2, len - margin * 2));
        }
    }

    private OptionTxt createTxtOption(String txt, int w, int h, int mL, int mT, int index) {
        return createTxtOption(txt, w, h, mL, mT, null, index);
    }

    private OptionTxt createTxtOption(String txt, int w, int h, int mL, int mT, String localPath, int index) {
        OptionTxt vw = new OptionTxt(getActivity(), txt, w, h, mL, mT, index);
        // The tag holds the full example text shown in the row.
        vw.setTag(txt);
        vw.setVisibility(View.VISIBLE);
        options.add(vw);
        return vw;
    }


    /**
     * Uses the cached lesson bitmap when there is one; otherwise GlobalResTypes loads it into the
     * view without caching, and the time taken is logged.
     */
    private OptionImg createImgOption(String imgName, String localPath, int imgWidth, int imgHeight, int marginLeft) {
        long t1 = System.currentTimeMillis();
        Bitmap bm = GlobalResTypes.getInstance().getLessonBitmap(localPath);
        OptionImg img = new OptionImg(getActivity(), R.drawable.bg_head, bm, imgWidth, imgHeight);
        ViewUtils.setLinearMargins(img, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, marginLeft, 0, 0, 0);
        img.setTag(imgName);
        if (bm == null) {
            GlobalResTypes.getInstance().displayLessonBitmapNoCache(localPath, img);
        }
        long t2 = System.currentTimeMillis();
        DebugPrinter.e("每张图片创建耗时:" + (t2 - t1) + "ms");
        return img;
    }


    private ImageView createImg(String url, int w, int h) {
        ImageView img = new ImageView(getActivity());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        // These margins are raw pixels, not dp.
        lp.setMargins(40, 10, 0, 0);
        img.setLayoutParams(lp);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The placeholder shows until Glide finishes loading the URL; CENTER_CROP fills the square
        // by cropping.
        Glide.with(getActivity())
                .load(url)
                .placeholder(R.drawable.dialog_logo)
                .into(img);

        imgs.add(img);

        return img;
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are ignored once the fragment is detached or while the host activity reports it
            // is moving; the cast needs an AtyReadLessonTOEFL host.
            if (getActivity() != null && !((AtyReadLessonTOEFL) getActivity()).isMoving()) {
                switch (v.getId()) {
                    case R.id.rlOptions01:
                        // The default target moves one step on, TARGET_STEP jumps to step 2, and
                        // any other target does nothing.
                        if (target == DEFAULT_TARGET_STEP) {
                            nextStep();
                        } else if (target == TARGET_STEP) {
                            targetStep(2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    private MediaPlayerMgr.OnCompletionListener onCompletionListener = new MediaPlayerMgr.OnCompletionListener() {
        @Override
        public void onCompletion() {
        }
    };


    /**
     * Both play buttons play the word's sound, and its completion callback does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgQuestionTopPlay:
            case R.id.imgQuestionBottomPlay:
                MediaPlayerMgr.getInstance().playMp(getSoundLocalPath(wordData.getId()), onCompletionListener);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCurrentStepPrevStart() {
        // Resets the top bar, option and bottom bar visibility and binds the texts again when
        // stepping back to this page.
        initCurrentView();
        // Once the first layout has built the examples and images (initialized), they stay in the
        // container, so they are built here only before that; this does not set the flag.
        if (!initialized) {
            initImgs(llContainer.getMeasuredWidth(), mainView.getMeasuredHeight()
                    - rlQuestionTop.getMeasuredHeight()
                    - llLessonQuestionBottom.getMeasuredHeight());
        }
    }

    @Override
    protected void onCurrentStepStart() {
        // Hiding first makes the fade-in start again from invisible each time the step starts,
        // then the pronunciation plays.
        hideOptions();
        showOptions();
        MediaPlayerMgr.getInstance().playMp(getSoundLocalPath(wordData.getId()), onCompletionListener);
    }

    @Override
    public void stop() {
        // Besides the base stop, hides the option and stops any sound still playing.
        super.stop();
        hideOptions();
        MediaPlayerMgr.getInstance().stopMp();
    }

    @Override
    public void reset() {
        if (isRunning()) {
        } else {

        }
    }

}
