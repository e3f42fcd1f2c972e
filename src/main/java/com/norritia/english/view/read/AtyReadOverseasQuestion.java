/*
 * Runs a reading exercise: article paragraphs with tappable words, plus questions whose answers
 * are kept in the shared read data from GlobalRes. Tapping a word shows or hides its inline
 * translation and plays its sound. Option taps and typed text are written back into the question
 * objects, and readQuestionAllDone rescans them to decide whether the submit button turns green.
 * Submitting scores those objects, sends the result through TaskReqReadResult and opens
 * AtyReadOverseasCheck. The reply then quits, loads the next article or retries, and every rebuild
 * runs bindingDatas, refreshContent, initArticleView and refreshArticleView in that order.
 */
package com.norritia.english.view.read;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norritia.english.GlobalApp;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.QuestionGroupsDTO;
import com.norritia.english.entity.server.read.ReadContentData;
import com.norritia.english.entity.server.read.ReadResult;
import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.network.read.TaskReqRead;
import com.norritia.english.network.read.TaskReqReadResult;
import com.norritia.english.receiver.IPushMsgNotice;
import com.norritia.english.support.app.AnalyticsManager;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.app.ScreenObserver;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.KeyboardUtils;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.SoundUtils;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.component.dialog.DialogLoadingFragment;
import com.norritia.english.view.read.component.ReadAnswer;
import com.norritia.english.view.read.component.ReadContentText;
import com.norritia.english.view.read.component.ReadOverseasAnswerEdit;
import com.norritia.english.view.read.component.ReadOverseasAnswerOption;
import com.norritia.english.view.read.component.ReadOverseasQuestionTest;
import com.norritia.english.view.read.component.ReadQuestion;
import com.norritia.english.view.read.component.TranslationParser;
import com.norritia.english.view.read.fragment.BaseLessonType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity for a read whose questions sit in the sliding menu behind the article; the screen-state
 * and push-notice callbacks it implements have empty bodies.
 */
public class AtyReadOverseasQuestion extends SlidingFragmentActivity implements ScreenObserver.ScreenStateListener,
        DialogLoadingFragment.ICallbackDialog, IPushMsgNotice, View.OnClickListener {

    /**
     * Static, so shared by every instance: onStop clears it when the app's process has left the
     * foreground, and onResume sets it again.
     */
    public static boolean isActive = true;
    public static int REQ_CODE = 4008;
    private SlidingMenu sm;

    /**
     * True from onCreate or onPostResume until onPause; showLoadingDialog reads it to decide
     * whether the dialog's fragments can be resumed at once.
     */
    private boolean isRunning = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup depends entirely on the cached read data; when none is cached, onCreate returns
        // before any layout is set.
        data = GlobalRes.getInstance().getBeans().getReadData();
        if (data == null)
            return;

        // 强制使用overflow菜单，不管Menu Button按键是否存在
        forceShowActionBarOverflowMenu();

        GlobalApp.getInstance().setActivity(this);

        GlobalApp.getInstance().addStackActivity(this);

        isRunning = true;

        // 初始化欄
        setBehindContentView(R.layout.menu_overseas_read_question);

        sm = getSlidingMenu();
        // Leaves a 20dp strip of the article visible beside the open menu; at a density of 3 that
        // is 60px, so a 1080px screen gives a 1020px menu.
        sm.setBehindWidth(AppInfo.getScreenWidth() - DensityUtils.dip2px(this, 20));
        // 使滑动栏不消失
        sm.setFadeEnabled(false);
        sm.setBgFadeEnabled(true);
        sm.setBgFadeDegree(0.8f);
        // Full-screen touch mode lets a swipe anywhere on the article open the menu, as well as
        // the learnWord button.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        setContentView(R.layout.aty_read);

        //核心词汇与故事处理
        TextView keyWord = (TextView) this.findViewById(R.id.KeyWords);
        // The core-vocabulary link is only shown and clickable when the read has core words.
        if (data.getCoreWords().size() == 0){
            keyWord.setVisibility(View.GONE);
        } else {
            keyWord.setVisibility(View.VISIBLE);
            keyWord.setOnClickListener(this);
        }
        // Holds the answer input panel that resetAnswerOptions fills for one blank at a time;
        // shadowCover is shown and hidden with it.
        answerContainer = (LinearLayout) findViewById(R.id.answerContainer);
        answerContainer.setEnabled(true);

        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        llContainer.setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.GONE);
        imgBg = (ImageView) findViewById(R.id.imgBg);
        imgBg.setVisibility(View.GONE);
        findViewById(R.id.btnBack).setOnClickListener(this);

        learnBtn = (TextView) findViewById(R.id.learnWord);
        learnBtn.setOnClickListener(this);
        // The button labelled "开始做题" only toggles the sliding menu in onClick; this field is kept
        // to change its text.
        learnBtn.setText("开始做题");

        findViewById(R.id.txtSubmit).setOnClickListener(this);

        shadowCover = findViewById(R.id.shadowCover);
        shadowCover.setVisibility(View.INVISIBLE);

        //数据和事件绑定
        bindingDatas();
        // bindingDatas must run first because it creates translateWordIds, which refreshContent
        // passes to the parsers; refreshContent must then fill contents and each content2 before
        // initArticleView creates one view per paragraph and refreshArticleView adds spans to
        // them.
        refreshContent();
        initArticleView();
        refreshArticleView();

    }

    @Override
    protected void onDestroy() {
        // Drops view and data references so the finished activity does not keep them alive.
        super.onDestroy();

        llContainer = null;
        txtTitle = null;
        imgBg = null;

        contents = null;
        notPassWords = null;
        translateWordIds = null;
        selectedId = null;
    }
    private LinearLayout llContainer;
    private TextView txtTitle;
    private ImageView imgBg;
    private List<ReadContentData> contents;
    private ReadResult data;

    private DialogLoadingFragment loadingDialog;
    //保存选择过的map单词
    private Set<IWord> notPassWords;
    //保存是否查出翻译
    private Set<Long> translateWordIds;
    private LinearLayout answerContainer;
    /**
     * Reset to true on each submit and cleared by any wrong answer; the value at the time the
     * result task calls back is what the check screen receives.
     */
    private boolean checkResult = true;
    public List<String> answerList;
    private TextView learnBtn;//按钮，只用于修改text
    private View shadowCover;
    /**
     * Span put over one known word in the article; a tap toggles that word's inline translation
     * and rebuilds the paragraph text.
     */
    class WordClickableSpan extends ClickableSpan {
        private ReadWordData wordData;
        public WordClickableSpan() {
        }

        public WordClickableSpan(ReadWordData wordData) {
            this.wordData = wordData;
        }

        @Override
        public void onClick(View widget) {
            // Tapping a word whose translation is shown hides it and clears the highlight, even if
            // a different word was highlighted.
            if (translateWordIds.contains(this.wordData.getId())) {
                translateWordIds.remove(this.wordData.getId());
                selectedId = null;
            } else {
                // Otherwise the word becomes the highlighted one, is recorded and gets its
                // translation shown.
                selectedId = this.wordData.getId();
                if (!notPassWords.contains(this.wordData)) {
                    notPassWords.add(this.wordData);
                }
                translateWordIds.add(this.wordData.getId());
                String path = BaseLessonType.getSoundLocalPath(this.wordData.getId());
                File file = new File(path);
                // Plays the sound only when the file is already on disk; when it is missing, this
                // tap only starts loading it from the word's sound URL.
                if (!file.exists()) {
                    SoundUtils.loadIWordRes(path, this.wordData.getSoundUrl(), null);
                } else {
                    MediaPlayerMgr.getInstance().playMp(path);
                }

            }
            // Both steps are needed: showing or hiding a translation changes content2 and the word
            // offsets, so every paragraph's text and spans are rebuilt.
            refreshContent();
            refreshArticleView();
        }

        /**
         * Overriding without calling the parent keeps the paint's normal text colour instead of
         * the link colour, and turns off the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 取消下划线
            ds.setUnderlineText(false);
        }
    }
    /**
     * Id of the most recently tapped word whose translation is shown; refreshArticleView draws it
     * in its own colour, apart from the other translated words.
     */
    private Long selectedId;
    /**
     * One parser per paragraph at the same index as contents, with null where a paragraph has no
     * text; an empty list tells refreshContent to build new parsers.
     */
    private List<TranslationParser> tpContents = new ArrayList<TranslationParser>();
    /**
     * Starts a fresh pass, so translations from an earlier article or attempt are gone, then
     * builds the question views into llOptionContainer and shows the title and image.
     */
    private void bindingDatas() {
        translateWordIds = new HashSet<Long>();
        notPassWords = new HashSet<IWord>();
        // Only ever turns the submit button green; it never turns it back.
        ReadAnswer.CallbackClick callbackClick = new ReadAnswer.CallbackClick() {
            @Override
            public void refreshButton() {
                if (readQuestionAllDone()) {
                    ((TextView) findViewById(R.id.txtSubmit)).setBackgroundResource(R.drawable.read_big_green);
                }
            }

        };
        // The green set here is replaced at once by the result of the completeness check below.
        findViewById(R.id.txtSubmit).setBackgroundResource(R.drawable.read_big_green);
        if (readQuestionAllDone()) {
            findViewById(R.id.txtSubmit).setBackgroundResource(R.drawable.read_big_green);
        } else {
            findViewById(R.id.txtSubmit).setBackgroundResource(R.drawable.bg_lesson);
        }

        // Insert position in llOptionContainer and number given to each ReadQuestion: a group with
        // a tip and a type 3 group of two questions puts the tip at 0, the questions at 1 and 2,
        // and leaves index at 3.
        int index = 0; //记录题目序号
        ReadResult result = GlobalRes.getInstance().getBeans().getReadData();
        for (int i = 0; i < result.getQuestionGroupsDto().size(); ++i) {
            if (!TextUtils.isEmpty(result.getQuestionGroupsDto().get(i).getTip())) {
                ((LinearLayout)findViewById(R.id.llOptionContainer)).addView(new ReadQuestion(this,
                        result.getQuestionGroupsDto().get(i).getTip(), callbackClick), index);
                ++index;
            }
            List<QuestionGroupDTO> questionGroupDto = result.getQuestionGroupsDto().get(i).getQuestionGroupDto();
            for (int j = 0; j < questionGroupDto.size(); ++j) {
                // Types 3 and 4 get one ReadQuestion view per question, and the group's question
                // text is put on the first question.
                if (questionGroupDto.get(j).getType() == 4 || questionGroupDto.get(j).getType() == 3) {
                    List<QuestionGroupDTO.Question> questions = questionGroupDto.get(j).getQuestions();
                    for (int k = 0; k < questions.size(); ++k) {
                        QuestionGroupDTO.Question q = questions.get(k);
                        if (k == 0) {
                            q.setQuestion(questionGroupDto.get(j).getQuestionText());
                        }
                        ((LinearLayout)findViewById(R.id.llOptionContainer)).addView(new ReadQuestion(this,
                                index, q, callbackClick), index);
                        ++index;
                    }
                }
                // Types 0, 1 and 2 get a single view for the whole group, appended at the end
                // instead of at index; callbacks later find it by the tag "i#j" built from its
                // group indexes.
                if (questionGroupDto.get(j).getType() == 1 || questionGroupDto.get(j).getType() == 0
                        || questionGroupDto.get(j).getType() == 2) {
                    ((LinearLayout)findViewById(R.id.llOptionContainer)).addView(new ReadOverseasQuestionTest(this, i, j, overseasCallBack));
                    ++index;
                }
            }
        }

        // Title and background image are only made visible when the read supplies them.
        if (!TextUtils.isEmpty(result.getTitle())) {
            txtTitle.setText(result.getTitle());
            txtTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(result.getImg())) {
            GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(result.getImg(), imgBg));
            imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgBg.setVisibility(View.VISIBLE);
        }
    }

    //选择答案事件回调
    private ReadOverseasQuestionTest.OverseasCallBack overseasCallBack = new ReadOverseasQuestionTest.OverseasCallBack() {
        // Records an option chosen for a blank in the group's first question, then shows that
        // option's text in the blank and closes the answer panel.
        @Override
        public void optionClicked(int questionGroupIndex, int qPosition, int bPosition, int index) {
            LinearLayout llQuestionContainer = (LinearLayout)findViewById(R.id.llOptionContainer);
            //TODO 应使用index（题目序号）取得该题所属的questionTest
            ReadOverseasQuestionTest v = (ReadOverseasQuestionTest) llQuestionContainer.
                    findViewWithTag(questionGroupIndex + "#" + qPosition);
            if (v != null) {
                QuestionGroupDTO.Question q =
                        GlobalRes.getInstance().getBeans().getReadData().getQuestionGroupsDto().get(questionGroupIndex).
                                getQuestionGroupDto().get(qPosition).getQuestions().get(0);
                int num = 0;
                Boolean isSelected = false;
                Boolean isNew = true;
                // Type 1 keeps one slot per blank: an empty list is first filled with DEFAULT once
                // per right answer, e.g. three right answers give [D, D, D], and choosing option 5
                // for blank 1 gives [D, 5, D].
                if (GlobalRes.getInstance().getBeans().getReadData().getQuestionGroupsDto().get(questionGroupIndex).
                        getQuestionGroupDto().get(qPosition).getType() == 1) {
                    if (q.getSelectedIndexs().size() < 1) {
                        for (int j = 0; j < q.getRightIndexs().size(); ++j) {
                            q.getSelectedIndexs().add(j, QuestionGroupDTO.Question.DEFAULT);
                        }
                    }
                    q.getSelectedIndexs().set(bPosition, index);
                } else {
                    // Other types keep a list of chosen options: choosing one already in it
                    // removes it, an earlier DEFAULT slot is filled instead, and otherwise it is
                    // appended; [2, 4] with 4 gives [2], and [2, 4] with 7 gives [2, 4, 7].
                    if (q.getSelectedIndexs().size() > 0) {
                        for (int i = 0; i < q.getSelectedIndexs().size(); ++i) {
                            // Each entry is tested for a match before it is tested for DEFAULT, so
                            // [2, D] with 2 removes the 2 and leaves [D].
                            if (q.getSelectedIndexs().get(i) == index) {
                                num = i;
                                isSelected = true;
                                isNew = false;
                                break;
                            }
                            if (q.getSelectedIndexs().get(i) == QuestionGroupDTO.Question.DEFAULT) {
                                q.getSelectedIndexs().set(i, index);
                                isNew = false;
                                break;
                            }
                        }
                        if (isSelected) {
                            q.getSelectedIndexs().remove(num);
                        }
                        if (isNew) {
                            q.getSelectedIndexs().add(q.getSelectedIndexs().size(), index);
                        }
                    } else {
                        q.getSelectedIndexs().add(0, index);
                    }
                }

                QuestionGroupDTO questionGroupDTO = GlobalRes.getInstance().getBeans().
                        getReadData().getQuestionGroupsDto().get(questionGroupIndex).getQuestionGroupDto().get(qPosition);
                //刷新填空题blank值
                String[] arr = questionGroupDTO.getQuestions().get(0).getOpts().get(index).getContent().split("\\.");
                // The blank shows the text after the last dot of the option content, so "B.apple"
                // shows "apple", and content with no dot is shown whole.
                v.refresh(arr[arr.length - 1], bPosition);
                answerContainer.setVisibility(View.INVISIBLE);
                shadowCover.setVisibility(View.INVISIBLE);

                // Selection changes can only turn the button green here; resetQuestions is what
                // turns it back.
                if (readQuestionAllDone()) {
                    ((TextView) findViewById(R.id.txtSubmit)).setBackgroundResource(R.drawable.read_big_green);
                }
            }
        }

        @Override
        public void blankClickedForOption(int questionGroupIndex, int questionIndex, int blankIndex) {
            // Tapping a blank opens the answer panel for that blank, whether the view takes
            // options or typed text.
            resetAnswerOptions(questionGroupIndex, questionIndex, blankIndex);
        }

        @Override
        public void blankClickedForEdit(int questionGroupIndex, int questionIndex, int blankIndex) {
            resetAnswerOptions(questionGroupIndex, questionIndex, blankIndex);
        }

        @Override
        public void editTextChanged() {
            if (readQuestionAllDone()) {
                ((TextView) findViewById(R.id.txtSubmit)).setBackgroundResource(R.drawable.read_big_green);
            }
        }
    };
    /**
     * Rebuilds the answer panel for one blank: a text field for type 0, option rows for types 1
     * and 3, and nothing for other types, though the panel and shadow are still shown.
     */
    private void resetAnswerOptions(final int qGIndex, final int qIndex, Integer bIndex) {
        answerContainer.removeAllViews();
        QuestionGroupDTO questionGroupDTO =
                GlobalRes.getInstance().getBeans().getReadData().
                    getQuestionGroupsDto().get(qGIndex).getQuestionGroupDto().get(qIndex);
        if (questionGroupDTO.getType() == 0) {
            answerContainer.addView(new ReadOverseasAnswerEdit(this, qGIndex, qIndex, bIndex,
                    new ReadOverseasAnswerEdit.CallbackAnswerFinish() {
                @Override
                public void finishTyped(int questionGroupIndex, int questionIndex, int blankIndex, String fillContent) {
                    LinearLayout llQuestionContainer = (LinearLayout)findViewById(R.id.llOptionContainer);
                    //TODO 应使用index（题目序号）取得该题所属的questionTest
                    ReadOverseasQuestionTest v = (ReadOverseasQuestionTest) llQuestionContainer
                            .findViewWithTag(questionGroupIndex + "#" + questionIndex);
                    if (v != null) {
                        v.refresh(fillContent, blankIndex);
                        answerContainer.setVisibility(View.INVISIBLE);
                        shadowCover.setVisibility(View.INVISIBLE);
                        GlobalRes.getInstance().getBeans().
                                getReadData().getQuestionGroupsDto().get(questionGroupIndex).getQuestionGroupDto().
                                get(questionIndex).getQuestions().get(blankIndex).setUserInputStr(fillContent);
                        if (readQuestionAllDone()) {
                            ((TextView) findViewById(R.id.txtSubmit)).setBackgroundResource(R.drawable.read_big_green);
                        }
                    }
                }

                @Override
                public void afterCheck(boolean isRight) {
                }
            }));
            answerContainer.setVisibility(View.VISIBLE);
            // Child 0 is the edit view just added, since the panel was emptied at the start of
            // this method.
            ReadOverseasAnswerEdit edit = (ReadOverseasAnswerEdit) answerContainer.getChildAt(0);
            edit.getEditView().requestFocus();
            KeyboardUtils.showInputMethod(getApplication(), edit.getEditView());
            shadowCover.setVisibility(View.VISIBLE);
        } else if(questionGroupDTO.getType() == 1
                || questionGroupDTO.getType() == 3) {
            for (int i = 0; i < questionGroupDTO.getQuestions().get(0).getOpts().size(); ++i) {
                // Each ReadOverseasAnswerOption shows a pair of options starting at index i, so
                // five options give rows starting at 0, 2 and 4.
                if (i % 2 == 0) {    //偶数i，即每行添加2个选项
                    answerContainer.addView(new ReadOverseasAnswerOption(this, qGIndex, qIndex, bIndex, i, overseasCallBack));
                }
            }
        }
        answerContainer.setVisibility(View.VISIBLE);
        shadowCover.setVisibility(View.VISIBLE);
    }
    /**
     * Puts the answers back to the unanswered state for a retry: first it resets the option images
     * of types 3 and 1 and removes those selections, then it clears the input or selections of
     * every question.
     */
    private void resetQuestions() {
        ReadResult result = GlobalRes.getInstance().getBeans().getReadData();
        int index = 0; //记录题目序号
        for (int i = 0; i < result.getQuestionGroupsDto().size(); ++i) {
            List<QuestionGroupDTO> questionGroupDto = result.getQuestionGroupsDto().get(i).getQuestionGroupDto();
            for (int j = 0; j < questionGroupDto.size(); ++j) {
                if (questionGroupDto.get(j).getType() == 3 || questionGroupDto.get(j).getType() == 1) {
                    List<QuestionGroupDTO.Question> questions = questionGroupDto.get(j).getQuestions();
                    for (int k = 0; k < questions.size(); ++k) {
                        QuestionGroupDTO.Question q = questions.get(k);
                        // Question numbers here start at 1 and count only questions of types 3 and
                        // 1.
                        ++index;
                        // A single-answer question has one selection to undo: its first.
                        if (q.getRightIndexs().size() == 1) {//单选，用index-选项序号的tag
                            if (q.getSelectedIndexs().size() > 0) {
                                // Option images are found by the tag "number-option", so question
                                // 2 with option 3 chosen is "2-3".
                                String tag = index + "-" + q.getSelectedIndexs().get(0);
                                ImageView iv = (ImageView)((LinearLayout) findViewById(R.id.llOptionContainer)).findViewWithTag(tag);
                                if (iv != null) {
                                    iv.setImageResource(R.drawable.item_answer);
                                    q.getSelectedIndexs().remove(0);
                                }
                            }
                        } else {//多选
                            if (q.getSelectedIndexs().size() > 0) {
                                // Walks from the last selection back to the first, so that
                                // removing one does not skip the next.
                                for (int n = q.getSelectedIndexs().size() - 1; n >= 0; --n) {
                                    String tag = index + "-" + q.getSelectedIndexs().get(n);
                                    ImageView iv = (ImageView) ((LinearLayout) findViewById(R.id.llOptionContainer)).findViewWithTag(tag);
                                    if (iv != null) {
                                        iv.setImageResource(R.drawable.item_answer);
                                        q.getSelectedIndexs().remove(n);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This second pass clears all selections and typed text of every type, including
        // selections whose image was not found in the first pass.
        List<QuestionGroupsDTO> questionGroupsDTOs = GlobalRes.getInstance().getBeans().getReadData().getQuestionGroupsDto();
        for (QuestionGroupsDTO questionGroupsDTO : questionGroupsDTOs) {
            for (QuestionGroupDTO questionGroupDTO : questionGroupsDTO.getQuestionGroupDto()) {
                for (int j = 0; j < questionGroupDTO.getQuestions().size(); ++j) {
                    QuestionGroupDTO.Question q = questionGroupDTO.getQuestions().get(j);
                    // Fill-in types are cleared to an empty string and choice types to an empty
                    // list, which readQuestionAllDone treats as not answered.
                    if (questionGroupDTO.getType() == 0 || questionGroupDTO.getType() == 2) {
                        q.setUserInputStr("");
                    } else if (questionGroupDTO.getType() == 3 || questionGroupDTO.getType() == 1
                            || questionGroupDTO.getType() == 4) {
                        q.getSelectedIndexs().clear();
                    }
                }
            }
        }
        // Turns the submit button back from green, since no question is done after the reset.
        findViewById(R.id.txtSubmit).setBackgroundResource(R.drawable.bg_lesson);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the running one; onPause only clears that if it is still this
        // activity.
        GlobalApp.getInstance().setCurrentRunningActivity(this);
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!isActive) {
            isActive = true;
        }

        AnalyticsManager.getInstance().onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isRunning = false;

        //clear keep screen on state
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //pause audio

        pauseMusic();

        AnalyticsManager.getInstance().onPageEnd(this);

        if (GlobalApp.getInstance().getCurrentRunningActivity() != null && GlobalApp.getInstance().getCurrentRunningActivity().equals(this)) {
            GlobalApp.getInstance().setCurrentRunningActivity(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Marks the app inactive only when no process of this package is in the foreground, not
        // when another screen of the app takes over.
        if (!isAppOnForeground()) {
            // app is pause, from foreground to background.
            isActive = false;
        }
    }

    /**
     * Sets the private ViewConfiguration field sHasPermanentMenuKey to false through reflection,
     * so the action bar shows its overflow menu even on devices with a menu key; any failure is
     * ignored.
     */
    private void forceShowActionBarOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    public void notice() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onUserPresent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.KeyWords:
                AtyCoreVocabulary.startAty(this);
                break;
            case R.id.llContainer:
                // Tapping the article hides the answer panel.
                answerContainer.setVisibility(View.GONE);
                break;
            case R.id.txtSubmit:
                // Submitting is refused, with a short message, until readQuestionAllDone reports
                // every question done.
                if (!readQuestionAllDone()) {
                    Toast.makeText(this, "尚有问题未完成", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkResult = true;
                // answers collects the chosen option indexes in question order; rightNum counts
                // questions answered right, over both choice and fill-in types.
                List<Integer> answers = new ArrayList<Integer>();
                ReadResult result = GlobalRes.getInstance().getBeans().getReadData();
                int readNo = result.getReadNo().intValue();
                int rightNum = 0;
                //遍历总数据，判断正确数
                for (int i = 0; i < result.getQuestionGroupsDto().size(); ++i) {
                    List<QuestionGroupDTO> questionGroupDto = result.getQuestionGroupsDto().get(i).getQuestionGroupDto();
                    for (int j = 0; j < questionGroupDto.size(); ++j) {
                        if (questionGroupDto.get(j).getType() == 3 || questionGroupDto.get(j).getType() == 1
                                || questionGroupDto.get(j).getType() == 4) {
                            List<QuestionGroupDTO.Question> questions = questionGroupDto.get(j).getQuestions();
                            for (int k = 0; k < questions.size(); ++k) {
                                QuestionGroupDTO.Question q = questions.get(k);
                                // Choice questions with no question text are skipped; in type 3
                                // and 4 groups bindingDatas only sets the text on the first
                                // question, so the others count only when they bring their own.
                                if (TextUtils.isEmpty(q.getQuestion())) {
                                    continue;
                                }
                                // A single-answer question is right when its first selection
                                // matches its one right index; an empty selection is neither
                                // scored nor sent.
                                if (q.getRightIndexs().size() == 1) {//单选
                                    if (q.getSelectedIndexs().size() > 0) {
                                        if(q.getRightIndexs().get(0) != q.getSelectedIndexs().get(0)) {
                                            checkResult = false;
                                        } else {
                                            ++rightNum;
                                        }
                                        answers.add(q.getSelectedIndexs().get(0));
                                    }

                                } else {//多选
                                    Boolean allTrue = true;
                                    // A multi-choice question is right only if its selections
                                    // are its right answers, with the same count: in any order,
                                    // but blank by blank for type 1. No answers are sent to the
                                    // server when the counts differ.
                                    if (q.getRightIndexs().size() != q.getSelectedIndexs().size()) {
                                        checkResult = false;
                                        allTrue = false;
                                    } else {
                                        for (int n = 0; n < q.getSelectedIndexs().size(); ++n) {
                                            if(questionGroupDto.get(j).getType() == 1 ? q.getRightIndexs().get(n) != q.getSelectedIndexs().get(n)
                                                    : !q.getRightIndexs().contains(q.getSelectedIndexs().get(n))) {
                                                checkResult = false;
                                                allTrue = false;
                                            }
                                            answers.add(q.getSelectedIndexs().get(n));
                                        }
                                    }
                                    if (allTrue) {
                                        ++rightNum;
                                    }
                                }
                            }
                        }
                    }
                }

                // answerStr gets one entry for every question of every type, in the order of the
                // data: typed text for types 0 and 2 and an empty string otherwise, so a two-blank
                // type 0 group then one type 3 question gives ["x", "y", ""].
                List<String> answerStr = new ArrayList<String>();
                List<QuestionGroupsDTO> questionGroupsDTOs = GlobalRes.getInstance().getBeans().getReadData().getQuestionGroupsDto();
                for (QuestionGroupsDTO questionGroupsDTO : questionGroupsDTOs) {
                    for (QuestionGroupDTO questionGroupDTO : questionGroupsDTO.getQuestionGroupDto()) {
                        for (int j = 0; j < questionGroupDTO.getQuestions().size(); ++j) {
                            String answer = "";
                            QuestionGroupDTO.Question q = questionGroupDTO.getQuestions().get(j);
                            if (questionGroupDTO.getType() == 0 || questionGroupDTO.getType() == 2) {
                                // A fill-in is right only when the text exactly equals the content
                                // of the option at its first right index.
                                if (TextUtils.equals(q.getOpts().get(q.getRightIndexs().get(0)).getContent(), q.getUserInputStr())) {//正确
                                    ++rightNum;
                                } else {
                                    checkResult = false;
                                }
                                // answer always starts empty, so this just stores the typed text.
                                answer = answer.equals("") ? q.getUserInputStr() : answer + "@" + q.getUserInputStr();
                            }
                            answerStr.add(answer);
                        }
                    }
                }
                //等待TaskReqReadResult加载完，回调并关闭loading，然后启动Activity
                showLoading();
                // The check screen opens once the task calls back, whatever Boolean it reports,
                // with checkResult and request code 4009.
                new TaskReqReadResult(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
                    @Override
                    public void refreshView(int tag, Boolean result) {
                        hideLoading();
                        startActivityForResult(new Intent(AtyReadOverseasQuestion.this,
                                        AtyReadOverseasCheck.class).putExtra(AtyReadOverseasCheck.CHECK_RESULT, checkResult)
                                , 4009);
                    }

                    @Override
                    public void onProgressUpdate(int tag, Void[] values) {
                    }
                }, readNo, rightNum, answers, answerStr);
                break;
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.learnWord:
                // Opens or closes the sliding menu that holds the questions.
                toggle();
                break;

        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resumes the fragments of a loading dialog that was shown while the activity was not
        // running.
        isRunning = true;

        if (loadingDialog != null) {
            loadingDialog.onResumeFragments();
        }
    }

    // 判断所有题目是否全部完成
    private boolean readQuestionAllDone() {
        // A fill-in question (types 0 and 2) is done when its typed text is not empty; a choice
        // question (types 3, 1 and 4) is done only with at least one selection and no DEFAULT slot
        // left. The scan runs over every question without stopping early, and with no questions it
        // returns true.
        boolean done = true;
        List<QuestionGroupsDTO> questionGroupsDTOs = GlobalRes.getInstance().getBeans().getReadData().getQuestionGroupsDto();
        for (QuestionGroupsDTO questionGroupsData : questionGroupsDTOs) {
            for (QuestionGroupDTO questionGroupDTO : questionGroupsData.getQuestionGroupDto()) {
                for (int j = 0; j < questionGroupDTO.getQuestions().size(); ++j) {
                    QuestionGroupDTO.Question q = questionGroupDTO.getQuestions().get(j);
                    if (questionGroupDTO.getType() == 0 || questionGroupDTO.getType() == 2) {
                        if (TextUtils.isEmpty(q.getUserInputStr())) {
                            done = false;
                        }
                    } else if (questionGroupDTO.getType() == 3 || questionGroupDTO.getType() == 1
                            || questionGroupDTO.getType() == 4) {
                        // 选中的答案不处于被选中且没有提示信息的状态，则完成状态为未做完
                        if (q.getSelectedIndexs().size() > 0) {
                            if (q.getSelectedIndexs().get(0).intValue() == QuestionGroupDTO.Question.DEFAULT && TextUtils.isEmpty(q.getTip())) {
                                done = false;
                            } else {
                                //任一答案仍为默认值，则完成状态为未做完
                                for (int i = 0; i < q.getSelectedIndexs().size(); ++i) {
                                    if (q.getSelectedIndexs().get(i).intValue() == QuestionGroupDTO.Question.DEFAULT) {
                                        done = false;
                                    }
                                }
                            }
                        } else {
                            // A choice question with no selection at all is never done.
                            done = false;
                        }
                    }
                }
            }
        }
        return done;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A readNo of -1 in the reply means there is no next article, so the screen closes.
        if (resultCode == AtyReadQuestionCheck.RESULT_NEXT) {
            if (data.getLongExtra("readNo", -1) == -1) {
                finish();
                return;
            }

            showLoading();
            //下一篇
            new TaskReqRead(0,
                    new BaseTask.CallbackNoticeView<Void, Boolean>() {
                        @Override
                        public void refreshView(int tag, Boolean result) {
                            // The views are only rebuilt when the task reports success; otherwise
                            // the current article stays on screen.
                            hideLoading();
                            //刷新content
                            if (result != null && result) {
                                LinearLayout llQuestionContainer = (LinearLayout)findViewById(R.id.llOptionContainer);
                                llQuestionContainer.removeAllViews();
                                llContainer.removeAllViews();
                                // Emptying tpContents makes refreshContent build new parsers for
                                // the new paragraphs instead of reusing the old ones.
                                tpContents.clear();

                                //重新展现数据
                                bindingDatas();
                                refreshContent();
                                initArticleView();
                                refreshArticleView();
                                // Closes the question menu and scrolls both the article and the
                                // menu back to the top for the new read.
                                sm.showContent(true);
                                ((ScrollView)AtyReadOverseasQuestion.this.findViewById(R.id.mainScroll)).fullScroll(View.FOCUS_UP);
                                ((ScrollView)AtyReadOverseasQuestion.this.findViewById(R.id.svMenu)).fullScroll(View.FOCUS_UP);
                            }
                        }

                        @Override
                        public void onProgressUpdate(int tag, Void[] values) {
                        }
                    }, data.getLongExtra("readNo", -1));
        } else if (resultCode == AtyReadQuestionCheck.RESULT_QUIT) {
            finish();
        } else if (resultCode == AtyReadQuestionCheck.RESULT_RETRY) {
            // Retry clears the stored answers first, so bindingDatas builds the question views
            // with nothing selected; the same article is shown again with its translations hidden.
            this.resetQuestions();
            //刷新Question
            LinearLayout llQuestionContainer = (LinearLayout)findViewById(R.id.llOptionContainer);
            llQuestionContainer.removeAllViews();
            llContainer.removeAllViews();
            tpContents.clear();
            //重新展现Question
            bindingDatas();
            refreshContent();
            initArticleView();
            refreshArticleView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public static void startAty(Context context) {
        Intent i = new Intent(context, AtyReadOverseasQuestion.class);
        context.startActivity(i);
    }
    /**
     * Looks for a running process named after this package with foreground importance; when the
     * process list is unavailable it answers false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    /**
     * Empty hook called from onPause; being protected, a subclass can override it.
     */
    protected void pauseMusic() {

    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * Reuses an existing dialog, so a cancelable flag or text passed here only takes effect after
     * hideLoading has dropped the old one.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoadingFragment(cancelable, this);
        }

        // Shows the dialog only when it is neither visible nor added, so repeated calls do not
        // stack dialogs.
        if (!loadingDialog.isVisible() && !loadingDialog.isAdded()) {
            showLoadingDialog();
        }
    }

    public void showLoading(String loadingInfo) {
        showLoading(loadingInfo, false);
    }

    public void showLoading(String loadingInfo, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new DialogLoadingFragment(loadingInfo, cancelable, this);
        }

        if (!loadingDialog.isVisible() && !loadingDialog.isAdded()) {
            showLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        loadingDialog.showDialog(getSupportFragmentManager());
        // When the activity is not running, onPostResume resumes the dialog's fragments later.
        if (isRunning)
            loadingDialog.onResumeFragments();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            // Dropping the reference makes the next showLoading create a new dialog.
            loadingDialog = null;
        }
    }

    public boolean isLoading() {
        if (loadingDialog == null) {
            return false;
        }

        return loadingDialog.isAdded() && loadingDialog.isVisible();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a cancelable loading dialog; the calls in this class create
            // non-cancelable ones, so back then goes to onBack.
            if (loadingDialog != null && loadingDialog.isAdded() && loadingDialog.isCancelable()) {
                hideLoading();
                return true;
            }

            if (onBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for handling back; returning false here leaves the key to the default handling.
     */
    public boolean onBack() {
        return false;
    }



    /**
     * Adds one text view per paragraph in content order. refreshArticleView depends on child i
     * matching contents.get(i) and tpContents.get(i).
     */
    private void initArticleView() {
        // Each view starts with the paragraph's content2 from refreshContent, black 20sp text and
        // LinkMovementMethod so the word spans react to taps, with 10dp margins on three sides.
        for (ReadContentData content : contents) {
            ReadContentText text = new ReadContentText(this);
            text.getTxt().setText(content.getContent2(), TextView.BufferType.SPANNABLE);
            text.getTxt().setMovementMethod(LinkMovementMethod.getInstance());
            text.getTxt().setTextSize(20);
            text.getTxt().setTextColor(Color.BLACK);
            int dp10 = DensityUtils.dip2px(this, 10);
            LinearLayout.LayoutParams lp = ViewUtils.setLinearMargins(text, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, dp10, dp10, dp10, 0);
            text.setLayoutParams(lp);
            llContainer.addView(text);
        }
    }

    /**
     * Builds or reuses one TranslationParser per paragraph and stores the text with the current
     * translations in content2; paragraphs with empty content keep their content2.
     */
    private void refreshContent() {
        boolean isFirst = false;
        // A first pass is detected by an empty parser list, which holds after bindingDatas on a
        // new activity and after tpContents is cleared on retry or next.
        if (tpContents.size() == 0 || tpContents == null)
            isFirst = true;
        ReadResult result = GlobalRes.getInstance().getBeans().getReadData();
        contents = result.getContents();
        long time = System.currentTimeMillis();
        // Paragraphs with empty content (an image only) add an empty slot, so tpContents.get(i)
        // stays the parser of paragraph i.
        for (int i = 0; i < contents.size(); i++) {
            ReadContentData content = contents.get(i);
            String translatedContent;
            if (!TextUtils.isEmpty(content.getContent())) {
                if (isFirst) {
                    // Each parser gets its own copy of the read's word map.
                    Map<Long, IWord> maps = new HashMap<Long, IWord>();
                    maps.putAll(result.getWordMap());
                    TranslationParser tp = new TranslationParser(content.getContent(),maps);
                    translatedContent = tp.getTranslation(translateWordIds);
                    tpContents.add(tp);
                } else {
                    translatedContent = tpContents.get(i).getTranslation(translateWordIds);
                }
                content.setContent2(translatedContent);
            } else if (isFirst) {
                tpContents.add(null);
            }
        }
        System.out.println("消耗：" + (time - System.currentTimeMillis()) + "ms");
    }



    /**
     * Puts the parsed text of each paragraph into its view with spans, stopping at whichever of
     * the views or paragraphs runs out first.
     */
    private void refreshArticleView() {
        long time = System.currentTimeMillis();
        for (int i = 0; i < llContainer.getChildCount() && i < contents.size(); i++) {
            if (!TextUtils.isEmpty(contents.get(i).getContent2())) {
                String showContent = contents.get(i).getContent2();
                ReadContentText text = (ReadContentText) llContainer.getChildAt(i);
                SpannableStringBuilder ssb = new SpannableStringBuilder(showContent);
                // Word offsets come from the same parser that produced content2, so they match the
                // string being spanned.
                List<TranslationParser.TransWord> translations = tpContents.get(i).getTranslationList();
                for (int j = 0; j < translations.size(); j++) {
                    TranslationParser.TransWord trans = translations.get(j);
                    int start = trans.getStartIndex();
                    int end = trans.getEndIndex();
                    Long id = trans.getId();
                    // An id of -1 marks a range that is not a known word, and ids missing from the
                    // word map get no span either.
                    if (id != -1l) {
                        ReadWordData data = GlobalRes.getInstance().getBeans().getReadData().getWordMap().get(id);
                        if (data != null) {
                            ClickableSpan cs = new WordClickableSpan(data);
                            ssb.setSpan(cs, start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Only words whose translation is shown are coloured, the highlighted
                            // one apart from the rest.
                            if (translateWordIds.contains(id)) {
                                if (selectedId != null && selectedId.longValue() == id.longValue()) {
                                    ssb.setSpan(new ForegroundColorSpan(0xFFFF9C00), start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    ssb.setSpan(new ForegroundColorSpan(0xFF5CBCB3), start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // For a phrase, the last characters of its range, as many as the
                                // translation has, are drawn smaller and grey; a range from 10 to
                                // 20 with a three-character translation styles 17 to 20.
                                if (trans.getPhraseFlag() == 1) {
                                    // AbsoluteSizeSpan without its dip flag takes the size in
                                    // pixels, so this is 24px.
                                    ssb.setSpan(new AbsoluteSizeSpan(24), end - data.getTranslation().length(), end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ssb.setSpan(new ForegroundColorSpan(Color.GRAY), end - data.getTranslation().length(), end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
                text.setText(ssb);
                // The paragraph's image is set whether or not it has text.
                text.setUrl(contents.get(i).getImg());
            } else {
                ((ReadContentText) llContainer.getChildAt(i)).setUrl(contents.get(i).getImg());
            }

        }
        System.out.println("消耗2：" + (time - System.currentTimeMillis()) + "ms");
    }
}
