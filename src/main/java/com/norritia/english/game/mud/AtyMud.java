/*
 * Runs an illustrated branching story: each question shows text with tappable words, a set of
 * answer options and an optional narration sound. initData sizes the header image, then bindData
 * resets to the first question of the first loaded story. Each move to another question, from the
 * continue button or from an option, goes through transAnimation, which fades the old screen out
 * and then rebuilds the content, options, spans and sound. Tapped words toggle between plain and
 * translated through refresh, which keeps translateWordIds, notPassWords and selectedId in step
 * and redraws both the question text and every option. An option with no next question and with a
 * result text ends the story with a result dialog once TaskReqMudAddWord completes.
 */
package com.norritia.english.game.mud;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.game.mud.component.DialogMudEndFragment;
import com.norritia.english.game.mud.component.MudOptionTest;
import com.norritia.english.game.mud.component.TouchableMovementMethod;
import com.norritia.english.game.mud.component.TouchableSpan;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudOptionDTO;
import com.norritia.english.game.mud.entity.MudQuestionDTO;
import com.norritia.english.game.mud.entity.MudResult;
import com.norritia.english.game.mud.entity.MudWordDTO;
import com.norritia.english.game.mud.task.TaskReqMudAddWord;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.SoundUtils;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.read.component.TranslationParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen for one story session; startAty opens it, and it reads its story from the shared
 * GlobalRes beans, not from the intent.
 */
public class AtyMud extends AbstractAppActivity implements View.OnClickListener {

    /**
     * The story being played; bindData always takes the first entry of the loaded story list.
     */
    private MudDTO mudDTO;
    /** 已点击过的单词 */
    private Set<IWord> notPassWords;

    private LinearLayout txtContent;
    private TextView txtTitle;
    private LinearLayout optionContainer;
    private FrameLayout  titleContainer;
    private TextView btnContinue;
    private ImageView titleImg;
    /**
     * Ids of words now shown with their translation; rebuilt from notPassWords each time a
     * question is entered, so a word translated on one question stays translated on the next.
     */
    private Set<Long> translateWordIds;
    private List<Long> ids;

    /**
     * Parser over the current question text, replaced on every refresh; its translation list gives
     * the span ranges used by refreshArticleView.
     */
    private TranslationParser tpContent;

    private MudQuestionDTO currentQuestion;
    private ImageView questionImg;
    /**
     * Chooses which view carries the per-question image: questionImg in illustration mode,
     * titleImg in background mode; any other mode leaves both untouched during transitions.
     */
    private MudDTO.MudDisplayMode displayMode;
    private LinearLayout mainContainer;
    private TextView txtBarTitle;

    private DialogMudEndFragment dialogMudEndFragment;
    /**
     * Question ids visited, starting with the first question of the session.
     */
    private List<Long> stepIds;
    private LinearLayout btnReplayBg;
    private int replayStep = 0;               // 动画帧计数
    private boolean bgAudioLive = false;      // 音频播放中标记
    /**
     * Id of the word last toggled on; it drives the orange highlight and the fade, and it is
     * cleared whenever a translated word is toggled off.
     */
    private Long selectedId;

    private ImageView replayBg;
    private Handler handler;

    /**
     * Repeating task that cycles the replay icon; it is created afresh on every playback start.
     */
    private Runnable replayTicker;
    private Map<Integer, Float> textSizeMaps = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The replay animation's ticker would repost itself, and hold this screen, for ever.
        if(handler!=null){
            handler.removeCallbacks(replayTicker);
        }
        txtTitle = null;
        translateWordIds = null;
        ids = null;
        // The clicked-word set lives on the shared story object, so clearing it stops words from
        // showing as clicked when the screen next opens.
        mudDTO.getClickedWords().clear();
        selectedId = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            // Toggles the shared text size ratio between 1 and 1.5 (any value other than 1 becomes
            // 1), then, having no break, falls through into the continue case, so the story also
            // advances.
            case R.id.btnOld:
                float sizeRatio = GlobalRes.getInstance().getBeans().getMudDatas().getTextSizeRatio();
                GlobalRes.getInstance().getBeans().getMudDatas().setTextSizeRatio(sizeRatio==1?1.5f:1f);
            case R.id.btnContinue:
                // Worked out before currentQuestion changes, so it is true when leaving the first
                // question, which is when transAnimation applies the first-step styling.
                boolean isFirst = mudDTO.getQuestions().indexOf(currentQuestion) ==0;
                MudQuestionDTO question = mudDTO.getQuestionMap().get(currentQuestion.getNextQuestionId());
                // A missing next id, or one absent from the question map, leaves the screen as it
                // is.
                if(question!=null){
                    currentQuestion = question;
                    // An id is appended unless its first occurrence is the last entry: with [1,4],
                    // moving to 4 again adds nothing, but moving to 1 gives index 0, not 1, so the
                    // list becomes [1,4,1].
                    if(stepIds.indexOf(currentQuestion.getId()) !=stepIds.size()-1){
                        stepIds.add(currentQuestion.getId());
                    }
                    transAnimation(isFirst);
                }
                break;
            case R.id.btnReplayBg:
                // The same button starts or stops narration, since playBg toggles on bgAudioLive.
                String path = currentQuestion.getSoundLocalPath();
                playBg((ImageView) findViewById(R.id.replayBg), path);
                break;
        }
    }

    /**
     * Each call replaces both the handler and the ticker, so stopBg removes only the latest
     * ticker; playBg calls this only when no playback is flagged live.
     */
    private void initBgPlayAnimation(final ImageView view) {
        handler = new Handler();
        replayTicker = new Runnable() {
            public void run() {
                // Reposting first keeps the 300 ms cycle going until removeCallbacks. The counter
                // is never reset: from 0, the immediate first tick makes it 1 and shows frame 1,
                // then frame 2 at 300 ms and frame 0 at 600 ms.
                handler.postDelayed(this, 300);
                replayStep ++;
                switch (replayStep%3) {
                    case 0:
                        view.setBackgroundResource(R.drawable.btn_mud_question_bg_audio_0);
                        break;
                    case 1:
                        view.setBackgroundResource(R.drawable.btn_mud_question_bg_audio_1);
                        break;
                    case 2:
                        view.setBackgroundResource(R.drawable.btn_mud_question_bg_audio_2);
                        break;
                }
            }
        };
    }

    /**
     * Clears the live flag even before any playback has created the handler; once the handler
     * exists it also stops the ticker, puts the icon back on its first frame and stops playback
     * through MediaPlayerMgr.
     */
    private void stopBg(ImageView view) {
        bgAudioLive = false;
        if(handler!=null){
            handler.removeCallbacks(replayTicker);
            view.setBackgroundResource(R.drawable.btn_mud_question_bg_audio_0);
            MediaPlayerMgr.getInstance().stopMp();
        }
    }

    /**
     * When not live it starts the icon cycle and plays bgPath, whose completion calls stopBg so
     * icon and flag reset at the end; when live it stops instead. A null view does nothing.
     */
    private void playBg(final ImageView view, String bgPath) {
        if(view != null){
            if (bgAudioLive==false) {
                initBgPlayAnimation(view);
                handler.post(replayTicker);
                MediaPlayerMgr.getInstance().playMp(bgPath, new MediaPlayerMgr.OnCompletionListener(){
                    @Override
                    public void onCompletion() {
                        stopBg(view);
                    }
                });
                bgAudioLive = true;
            } else {
                stopBg(view);
            }
        }
    }

    private void initTextSize(){
        textSizeMaps.put(txtTitle.getId(), txtTitle.getTextSize());
        for(int j=0;j<optionContainer.getChildCount();j++){
            MudOptionTest view = (MudOptionTest) optionContainer.getChildAt(j);
            textSizeMaps.put(view.getId(), txtTitle.getTextSize());
        }
    }
    private void refreshTextGlobalSize() {
        float sizeRatio = GlobalRes.getInstance().getBeans().getMudDatas().getTextSizeRatio();
        txtTitle.setTextSize(txtTitle.getTextSize()*sizeRatio);
    }

    /**
     * Fades the text area out over 500 ms and, as that starts, fades the options and the mode's
     * image view with a second 500 ms fade. All rebuilding happens in onAnimationEnd, so
     * currentQuestion must already point at the new question. With no fill-after, the views draw
     * at full opacity again after the fade, now holding the new content.
     */
    private void transAnimation(final boolean isFirst){
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(500);
                optionContainer.startAnimation(fadeOut);
                if(displayMode.equals(MudDTO.MudDisplayMode.illustration)){
                    questionImg.startAnimation(fadeOut);
                }else if(displayMode.equals(MudDTO.MudDisplayMode.background)){
                    titleContainer.startAnimation(fadeOut);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the previous question's narration before the new one is started below.
                stopBg(replayBg);
                // Order matters: initContent rebuilds translateWordIds from notPassWords before
                // refresh reads it, and initArticleView creates the option views that refresh then
                // updates.
                initContent();
                initArticleView();
                refresh(null, false);
                if(displayMode.equals(MudDTO.MudDisplayMode.illustration)){
                    Bitmap bitmap = BitmapFactory.decodeFile(currentQuestion.getImgLocalPath());
                    questionImg.setImageBitmap(bitmap);
                }else if(displayMode.equals(MudDTO.MudDisplayMode.background)){
                    Bitmap bitmap = BitmapFactory.decodeFile(currentQuestion.getImgLocalPath());
                    titleImg.setImageBitmap(bitmap);
                }
                // Continue shows only on questions without options; questions with options advance
                // through optionClickHandler.
                btnContinue.setVisibility(currentQuestion.getOptions().size()>0?View.GONE:View.VISIBLE);
                // Applied when leaving the first question: continue switches to its next-style
                // drawable, the title goes to 16 sp and left-aligned, and the narration button
                // that initData hid becomes visible.
                if(isFirst){
                    btnContinue.setBackgroundResource(R.drawable.btn_next_mud);
                    txtTitle.setTextSize(16);
                    txtTitle.setGravity(Gravity.LEFT);
                    btnReplayBg.setVisibility(View.VISIBLE);
                }
                String path = currentQuestion.getSoundLocalPath();
                playBg((ImageView) findViewById(R.id.replayBg), path);
            }
        });
        txtContent.startAnimation(animation);
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_mud);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        btnContinue = (TextView) findViewById(R.id.btnContinue);
        optionContainer = (LinearLayout) findViewById(R.id.optionContainer);
        titleImg = (ImageView) findViewById(R.id.titleImg);
        txtContent = (LinearLayout) findViewById(R.id.txtContent);
        questionImg = (ImageView) findViewById(R.id.questionImg);
        titleContainer = (FrameLayout) findViewById(R.id.titleContainer);
        btnReplayBg = (LinearLayout) findViewById(R.id.btnReplayBg);
        btnReplayBg.setOnClickListener(this);
        btnReplayBg.setVisibility(View.INVISIBLE);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTextSize(16);
        txtTitle.setMovementMethod(TouchableMovementMethod.getInstance());
        replayBg = (ImageView) findViewById(R.id.replayBg);
        ImageView titleShadow = (ImageView) findViewById(R.id.titleShadow);
        MudResult mudData = GlobalRes.getInstance().getBeans().getMudDatas();
        if(mudData != null && mudData.getDtos().size()>0){
            // This local variable shadows the field, which bindData sets afterwards.
            MudDTO mudDTO = mudData.getDtos().get(0);
            // The header image is as wide as the screen less both side margins, and its height
            // follows a fixed aspect ratio with integer division: on a 1080 px screen where 20 dp
            // is 60 px, w is 960 and h is 960 * 353 / 535 = 633.
            int margin = DensityUtils.dip2px(this, 20);
            int lineWidth = DensityUtils.dip2px(this, 2);
            int w = AppInfo.getScreenWidth() - margin * 2;
            int h = 0; int tw = 535; int th = 353;
            // Story id 2 uses 10 dp margins and its own aspect ratio; every other id keeps 20 dp
            // and 535 by 353.
            switch (mudDTO.getId()){
                case 2:
                    margin = DensityUtils.dip2px(this, 10);
                    w = AppInfo.getScreenWidth() - margin * 2;
                    tw = 607; th = 343;
                    break;
            }
            h = w * th / tw;
            ViewUtils.setFrameMargins(titleImg, w, h, margin, margin, margin, lineWidth);
            // The shadow is lineWidth larger than the image in both dimensions.
            ViewUtils.setFrameMargins(titleShadow, w+lineWidth, h+lineWidth, margin, margin, margin+lineWidth, 0);
        }

        // bindData needs the views found above.
        bindData();
    }

    /**
     * Restarts the session at the first question: clears clicked words, selection and visited
     * path, shows the first question's text and image, and starts the story's background sound.
     * The end dialog's submit also calls it to replay from the start.
     */
    private void bindData() {
        mudDTO = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0);
        mudDTO.getClickedWords().clear();
        selectedId =null;
        stepIds = new ArrayList<>();
        currentQuestion = mudDTO.getQuestions().get(0);
        stepIds.add(currentQuestion.getId());
        displayMode = mudDTO.getDisplayMode();
        txtBarTitle.setText(mudDTO.getTitle());
        txtTitle.setText(currentQuestion.getContent());
        txtTitle.setTextSize(16);
        // Falls back to the story's background image when the first question's image file is
        // missing.
        if(new File(currentQuestion.getImgLocalPath()).exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(currentQuestion.getImgLocalPath());
            titleImg.setImageBitmap(bitmap);
        }else{
            Bitmap bitmap = BitmapFactory.decodeFile(mudDTO.getLocalPath(mudDTO.getBgUrl()));
            titleImg.setImageBitmap(bitmap);
        }
        if(displayMode.equals(MudDTO.MudDisplayMode.illustration)){
            questionImg.setVisibility(View.VISIBLE);
        }else if(displayMode.equals(MudDTO.MudDisplayMode.background)){
            questionImg.setVisibility(View.INVISIBLE);
        }
        // The first screen has only the continue button; options are first built in
        // transAnimation.
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setBackgroundResource(R.drawable.btn_continue_mud);
        btnContinue.setOnClickListener(this);
        // Read from entry 0 of the same list that mudDTO came from.
        notPassWords = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0).getClickedWords();
        translateWordIds = new HashSet<>();
        findViewById(R.id.btnBack).setOnClickListener(this);
        String bgSoundPath = mudDTO.getLocalPath(mudDTO.getBgSound());
        // An empty path skips the background sound, and its completion callback does nothing.
        if(!TextUtils.isEmpty(bgSoundPath)){
            MediaPlayerMgr.getInstance().playMp(bgSoundPath, new MediaPlayerMgr.OnCompletionListener(){
                @Override
                public void onCompletion() {

                }
            });
        }
    }

    /**
     * Called on each transition before refresh; null entries in notPassWords are skipped.
     */
    private void initContent() {
        ids = new ArrayList<>();
        translateWordIds = new HashSet<>();
        // The title set here is replaced by the question text once refresh redraws txtTitle.
        if (!TextUtils.isEmpty(mudDTO.getTitle())) {
            txtTitle.setText(mudDTO.getTitle());
            txtTitle.setVisibility(View.VISIBLE);
        }
        for (IWord word : notPassWords) {
            if(word!=null) {
                translateWordIds.add(word.getId());
            }
        }
    }

    /**
     * Given a word with transColor false, it toggles that word: a translated word is removed from
     * both sets and the selection is cleared; any other word becomes selected and is added to
     * both. Then, for all arguments, it re-parses the question text against a copy of the word
     * map, stores the result as content2, redraws txtTitle and passes the same arguments to every
     * option. A null word only redraws.
     */
    private void refresh(IWord wordData, boolean transColor) {
        if (wordData != null && !transColor) {
            if (translateWordIds.contains(wordData.getId())) {
                translateWordIds.remove(wordData.getId());
                if(notPassWords.contains(wordData)){
                    notPassWords.remove(wordData);
                }
                selectedId =null;
            } else {
                selectedId =wordData.getId();
                if(!notPassWords.contains(wordData)) {
                    notPassWords.add(wordData);
                }
                translateWordIds.add(wordData.getId());
            }
        }
        Map<Long, IWord> newMaps = new HashMap<>();
        // Copying into a new map gives the parser its own map typed by IWord.
        newMaps.putAll(mudDTO.getWordMap());
        tpContent = new TranslationParser(currentQuestion.getContent(), newMaps);
        currentQuestion.setContent2(tpContent.getTranslation(translateWordIds));
        refreshArticleView(transColor, tpContent.getTranslationList());
        for(int j=0;j<optionContainer.getChildCount();j++){
            MudOptionTest view = (MudOptionTest) optionContainer.getChildAt(j);
            view.refresh(wordData, transColor);
        }
    }

    /**
     * Rebuilds one option view for each non-null option, passing its index in the option list.
     */
    private void initArticleView(){
        optionContainer.removeAllViews();
        for(int i=0;i<currentQuestion.getOptions().size();i++){
            final MudOptionDTO optionData = currentQuestion.getOptions().get(i);
            if(optionData!=null){
                final MudOptionTest option = new MudOptionTest(AtyMud.this, optionData, i, new MudOptionTest.CallbackOption() {
                    @Override
                    public void wordsClickHandler(IWord data, boolean transColor) {
                        // Word taps inside option texts share the question text's toggle state.
                        refresh(data, transColor);
                    }

                    @Override
                    public void optionClickHandler(final MudOptionDTO option) {
                        if(option!=null){
                            // 点选项
                            if (option.getNextQuestionId() == null && !TextUtils.isEmpty(option.getResultContent())) {
                                dialogMudEndFragment = new DialogMudEndFragment(new DialogMudEndFragment.CallBackDialogConfirm() {
                                    @Override
                                    public void onSubmit() {
                                        // Replays from the first question; options are cleared
                                        // because bindData does not rebuild them.
                                        bindData();
                                        optionContainer.removeAllViews();
                                        dialogMudEndFragment.hide(getSupportFragmentManager());
                                    }

                                    @Override
                                    public void onKeyBack() {
                                        optionContainer.removeAllViews();
                                        dialogMudEndFragment.hide(getSupportFragmentManager());
                                    }
                                    @Override
                                    public void onShare(){
                                        wxq();
                                    }
                                }, (ViewGroup) mainContainer.getParent(), option.getResultContent(), option.getResult().intValue());
                                // The dialog is shown only when the TaskReqMudAddWord call
                                // completes, whatever its result; the loading view covers the
                                // wait.
                                showLoading();
                                new TaskReqMudAddWord(0, new BaseTask.ITaskCallback<Boolean>() {
                                    @Override
                                    public void onComplete(int method, Boolean result) {
                                        hideLoading();
                                        dialogMudEndFragment.show(getSupportFragmentManager());
                                        String path = option.getResultLocalPath();
                                        // A result sound whose path is set but whose file is
                                        // absent is fetched through SoundUtils instead of played;
                                        // otherwise the path is played.
                                        if((!TextUtils.isEmpty(path)) && !new File(path).exists()){
                                            SoundUtils.loadIWordRes(path, option.getResultSound(), null);
                                        }else {
                                            MediaPlayerMgr.getInstance().playMp(path);
                                        }
                                    }
                                });
                            } else {
                                MudQuestionDTO question = mudDTO.getQuestionMap().get(option.getNextQuestionId());
                                if (question != null) {
                                    currentQuestion = question;
                                    if(stepIds.indexOf(currentQuestion.getId()) !=stepIds.size()-1){
                                        stepIds.add(currentQuestion.getId());
                                    }
                                    // Option moves never get the first-question styling; only the
                                    // continue button can apply it.
                                    transAnimation(false);
                                }
                            }
                        }
                    }
                });
                option.getTxt().setMovementMethod(TouchableMovementMethod.getInstance());
                option.getTxt().setTextSize(16);
                // Zero height with weight 1 makes the options share the container height equally;
                // the margins are in pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                lp.setMargins(10, 10, 10, 10);
                option.setLayoutParams(lp);
                optionContainer.addView(option);
            }
        }
    }

    public void wxq() {
        InfoData infoData = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
        if(null != infoData){
            infoData.getUserNo();
        }
    }

    /**
     * Builds spans over content2 from the parser's word ranges, which must index into content2; an
     * id of -1 marks a range with no word. Every known word gets a tap span; the selected word is
     * orange and other translated words are white.
     */
    private void refreshArticleView(boolean transColor, List<TranslationParser.TransWord> list){
        final SpannableStringBuilder ssb = new SpannableStringBuilder(currentQuestion.getContent2());
        for (int i = 0; i < list.size(); i++) {
            TranslationParser.TransWord word = list.get(i);
            int start = word.getStartIndex();
            int end = word.getEndIndex();
            Long id = word.getId();
            if (id != -1) {
                final MudWordDTO data = mudDTO.getWordMap().get(id);
                if (data != null) {
                    ClickableSpan cs = new WordClickableSpan(data);
                    ssb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(selectedId !=null && selectedId.longValue() == id.longValue()) {
                        ssb.setSpan(new ForegroundColorSpan(0xFFFF9C00), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(transColor) {
                            final int wordStart = start;
                            final int wordEnd = end;
                            final String shownWord = word.getTranslation();
                            final String translation = data.getTranslation();
                            // Both ends have zero alpha and red FF, so toHexString always gives
                            // six digits, and the listener prefixes its own alpha: "#FF" for the
                            // word, "#88" for its translation. The colour runs from orange to
                            // white over 500 ms, resetting txtTitle on each frame.
                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0x00FF9C00, 0x00FFFFFF);
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    // When the shown text ends with the translation, the range is
                                    // split: for a range from 10 to 20 and a 4-character
                                    // translation, 10 to 16 gets the opaque colour and 16 to 20
                                    // the half-transparent one.
                                    if (shownWord.endsWith(translation)) {
                                        int wordColor = Color.parseColor("#FF" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                        ssb.setSpan(new ForegroundColorSpan(wordColor), wordStart, wordEnd - translation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        int translationColor = Color.parseColor("#88" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                        ssb.setSpan(new ForegroundColorSpan(translationColor), wordEnd - translation.length(), wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        int wordColor = Color.parseColor("#FF" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                        ssb.setSpan(new ForegroundColorSpan(wordColor), wordStart, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    txtTitle.setText(ssb);
                                }
                            });
                            colorAnimation.setDuration(500);
                            colorAnimation.start();
                        }
                    }else if (translateWordIds.contains(id)) {
                        ssb.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // For phrase entries the trailing translation part is set to 30 px.
                        if (word.getPhraseFlag()==1) {
                            ssb.setSpan(new AbsoluteSizeSpan(30), end - data.getTranslation().length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // A running colour animation keeps resetting txtTitle from this same builder after this
        // call.
        txtTitle.setText(ssb);
    }

    @Override
    protected void onStop() {
        // Sound stops whenever the screen leaves view; onRestart then resets the replay icon and
        // flag.
        MediaPlayerMgr.getInstance().stopMp();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped the question sound without its completion, so its replay animation and
        // flag are reset here; a replay tap plays it again.
        stopBg(replayBg);
    }

    /**
     * Span over each known word in the question text; taps are handled in onActionUp, and onClick
     * is left empty.
     */
    class WordClickableSpan extends TouchableSpan {
        private MudWordDTO wordData;

        public WordClickableSpan() {}

        public WordClickableSpan(MudWordDTO word) {
            wordData = word;
        }

        @Override
        public void onClick(View view) {}

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }

        /**
         * Both actions are handled here: a press toggles the word on ACTION_DOWN, and on ACTION_UP
         * the colour fade runs only if that press left this word selected, so releasing after
         * toggling a word off does nothing more.
         */
        @Override
        public void onActionUp(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    refresh(wordData, false);
                    break;
                case MotionEvent.ACTION_UP:
                    if(selectedId !=null && selectedId.longValue() == wordData.getId().longValue()) {
                        refresh(wordData, true);
                    }
                    break;
            }
        }
    }

    /**
     * Uses a plain intent with no extras, so the story must already be loaded in GlobalRes.
     */
    public static void startAty(Context context) {
        Intent intent = new Intent(context, AtyMud.class);
        context.startActivity(intent);
    }
}
