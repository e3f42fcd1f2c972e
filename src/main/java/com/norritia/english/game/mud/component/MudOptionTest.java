/*
 * A game answer option view that shows an option's text as clickable words and shows a word's
 * translation when the word is tapped. The constructor inflates the layout, picks text mode or
 * sound mode from whether the option has a sound, seeds the clicked-word set from the first global
 * mud DTO, and calls refresh once. Each refresh rebuilds the display string through
 * TranslationParser and then buildClickableSpan. That method lays colour, size and
 * AnswerClickableSpan spans over the string. Word touches go back to the owner through
 * CallbackOption; the owner passes words back into refresh, which toggles their translation.
 */
package com.norritia.english.game.mud.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudOptionDTO;
import com.norritia.english.game.mud.entity.MudWordDTO;
import com.norritia.english.game.mud.task.TaskReqMudRes;
import com.norritia.english.support.utils.MediaPlayerMgr;
import com.norritia.english.support.utils.SoundUtils;
import com.norritia.english.view.read.ReadPattern;
import com.norritia.english.view.read.component.TranslationParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MudOptionTest extends RelativeLayout implements View.OnClickListener {
    private TextView txtOpion;
    private ImageView optionType;
    private ImageView mudOption;
    private ImageView btnPlay;
    private LinearLayout optionBg;
    private CallbackOption cb;
    /**
     * True when the option shows text rather than sound controls; set in the constructor when the
     * option has no sound, and flipped by a tap on optionType.
     */
    private boolean isTextStatus = false;
    /**
     * The first DTO of the global mud data; refresh, wordsTranslation and buildClickableSpan all
     * read its word map, so that data must be loaded before this view is built.
     */
    private MudDTO mudDTO = null;
    private MudOptionDTO option;
    private String data;
    /**
     * Resource id of each word match in data, in order, with -1 for a match that has no bracketed
     * code; only bindingDatas fills it.
     */
    private List<Long> ids;
    /**
     * Words the player has clicked; kept in step with translateWordIds by refresh.
     */
    private Set<IWord> notPassWords;
    /**
     * Ids of the words whose translation is currently shown; the display string and the spans are
     * built from this set.
     */
    private Set<Long> translateWordIds;
    /**
     * Id of the most recently toggled-on word, drawn in orange; null after that word is toggled
     * off again.
     */
    private Long selectedId;
    private TranslationParser tpOption;
    /**
     * Text shown in txtOpion, with translations put after the selected words; span offsets from
     * tpOption refer to this string.
     */
    private String displayContent;

    public MudOptionTest(Context context, MudOptionDTO option, int position, CallbackOption callbackClick) {
        super(context);
        this.cb = callbackClick;
        this.option = option;
        this.data = option.getContent();

        // Only the first DTO is used; if the global mud data is absent, mudDTO stays null.
        if (GlobalRes.getInstance().getBeans().getMudDatas() != null) this.mudDTO = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_mud_option, this);

        this.txtOpion = (TextView) v.findViewById(R.id.txtOpion);
        this.txtOpion.setVisibility(View.GONE);
        this.optionType = (ImageView) v.findViewById(R.id.optionType);
        this.mudOption = (ImageView) v.findViewById(R.id.mudOption);
        this.btnPlay = (ImageView) v.findViewById(R.id.btnPlay);
        this.optionBg = (LinearLayout) findViewById(R.id.optionBg);
        // Listeners are attached only when a callback is given, so an option built with a null
        // callback ignores taps.
        if (cb != null) this.mudOption.setOnClickListener(this);
        // With no sound, the option opens in text mode with the play controls hidden; otherwise
        // the layout's sound controls stay visible and the text stays hidden.
        if (TextUtils.isEmpty(option.getSound())) {
            optionType.setVisibility(View.GONE);
            txtOpion.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            isTextStatus = true;
        } else {
            if (cb != null) {
                optionType.setOnClickListener(this);
                btnPlay.setOnClickListener(this);
            }
        }
        optionBg.setBackgroundResource(R.drawable.bg_mud_option);
        txtOpion.setTextColor(Color.WHITE);
        txtOpion.setTextAppearance(context, R.style.textShadow);

        this.notPassWords = new HashSet<>();
        if (GlobalRes.getInstance().getBeans().getMudDatas() != null) this.notPassWords.addAll(GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0).getClickedWords());
        this.translateWordIds = new HashSet<>();
        // translateWordIds is still empty here, so the first display shows no translations;
        // passing null skips the toggle step.
        refresh(null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.optionBg:
                if (cb != null)
                    cb.optionClickHandler(option);
                break;
            case R.id.optionType:
                // In text mode the icon plays the sound: a missing local file is fetched from the
                // sound prefix plus the option's sound name instead of being played, so the first
                // tap only downloads it.
                if (isTextStatus) {
                    String path = option.getSoundLocalPath();
                    if (!new File(path).exists()) {
                        SoundUtils.loadIWordRes(path, TaskReqMudRes.SOUND_PREFIX + option.getSound(), null);
                    } else {
                        MediaPlayerMgr.getInstance().playMp(path);
                    }
                } else {
                    // The first tap in sound mode switches to text mode, reveals the text and
                    // swaps the icon to a play icon.
                    isTextStatus = !isTextStatus;
                    optionType.setImageResource(R.drawable.btn_mud_sound);
                    optionType.setContentDescription(getContext().getString(R.string.mud_option_play));

                    txtOpion.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                }
                break;
            case R.id.btnPlay:
                String path = option.getSoundLocalPath();
                if (!new File(path).exists()) {
                    SoundUtils.loadIWordRes(path, TaskReqMudRes.SOUND_PREFIX + option.getSound(), null);
                } else {
                    MediaPlayerMgr.getInstance().playMp(path);
                }
                break;
            case R.id.mudOption:
                if (cb != null)
                    cb.optionClickHandler(option);
                break;
        }
    }

    /**
     * Rebuilds ids by scanning data for word matches. For a match ending in "[123-1]", the part
     * between the brackets is "123", the part before "-" is kept, and 123 is stored; a match with
     * no "[" stores -1. It then fills translateWordIds with the id of every non-null clicked word.
     */
    private void bindingDatas() {
        this.ids = new ArrayList<>();
        this.notPassWords = new HashSet<>();
        if (GlobalRes.getInstance().getBeans().getMudDatas() != null) this.notPassWords.addAll(GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0).getClickedWords());
        this.translateWordIds = new HashSet<>();

        Pattern pattern = Pattern.compile(ReadPattern.PATTERN_WORD_PART + "(" + ReadPattern.PATTERN_CODE_PART + ")?");
        Matcher matcher = pattern.matcher(data);

        while (matcher.find()) {
            String str = matcher.group();
            Long resId = -1l;
            if (str.indexOf("[") != -1) {
                str = str.substring(str.indexOf("[") + 1, str.indexOf("]"));

                if (str.indexOf("-") != -1) {
                    String[] strs = str.split("-");
                    str = strs[0];
                }
                resId = Long.valueOf(str);
            }
            ids.add(resId);
        }

        for (IWord word : notPassWords) {
            if (word == null) continue;
            translateWordIds.add(word.getId());
        }
    }

    /**
     * Toggles wordData only when transColor is false. A word whose id is already in
     * translateWordIds is removed from both sets and the selection is cleared; any other word
     * becomes selected and is added to both sets. When transColor is true, the sets stay as they
     * are and only the spans are rebuilt, with the colour animation. A new parser is built on each
     * call from data and a copy of the word map.
     */
    public void refresh(IWord wordData, boolean transColor) {
        if (wordData != null && !transColor) {
            if (translateWordIds.contains(wordData.getId())) {
                translateWordIds.remove(wordData.getId());

                if (notPassWords.contains(wordData)) notPassWords.remove(wordData);
                selectedId = null;
            } else {
                selectedId = wordData.getId();
                if (!notPassWords.contains(wordData)) notPassWords.add(wordData);
                translateWordIds.add(wordData.getId());
            }
        }
        Map<Long, IWord> maps = new HashMap<>();
        maps.putAll(mudDTO.getWordMap());
        tpOption = new TranslationParser(data, maps);
        displayContent = tpOption.getTranslation(translateWordIds);
        buildClickableSpan(transColor, tpOption.getTranslationList());
    }

    // 替换单词出现的位置的翻译
    private String wordsTranslation(String content) {
        // Unlike bindingDatas, this pattern requires the bracketed code, so plain words are copied
        // through untouched.
        Pattern pattern = Pattern.compile(ReadPattern.PATTERN_WORD_PART + ReadPattern.PATTERN_CODE_PART);
        Matcher matcher = pattern.matcher(content);

        int index = 0;
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            boolean phraseFlag = true;
            String str = matcher.group();
            String word = str.substring(0, str.indexOf("["));

            str = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
            if (str.indexOf("-") != -1) {
                String[] strs = str.split("-");
                // A code such as "[42-0]" clears phraseFlag, so no translation is added after that
                // word; a code without "-" keeps the flag true.
                phraseFlag = "1".equals(strs[1]);
                str = strs[0];
            }

            // Copies the text between matches, then the word without its bracket code, then the
            // translation if the word's id is being translated.
            buffer.append(content.substring(index, matcher.start()));
            index = matcher.end();
            buffer.append(word);

            Long resId = Long.valueOf(str);
            if (phraseFlag && translateWordIds.contains(resId)) {
                MudWordDTO wordData = mudDTO.getWordMap().get(resId);
                if (wordData != null) buffer.append(wordData.getTranslation());
            }
        }
        // Appends whatever follows the last match, so trailing text survives.
        if (content.length() > index) buffer.append(content.substring(index));

        displayContent = buffer.toString();

        return buffer.toString();
    }

    public void buildClickableSpan(boolean transColor, List<TranslationParser.TransWord> translations) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(displayContent);
        for (int i = 0; i < translations.size(); i++) {
            final TranslationParser.TransWord trans = translations.get(i);
            int start = trans.getStartIndex();
            int end = trans.getEndIndex();
            Long id = trans.getId();

            // Parser entries with id -1 get no spans, and ids that are missing from the word map
            // are skipped.
            if (id != -1l) {
                MudWordDTO data = mudDTO.getWordMap().get(id);
                if (data == null) continue;
                ClickableSpan cs = new AnswerClickableSpan(data);
                ssb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (selectedId != null && selectedId.longValue() == id.longValue()) {
                    // The selected word is drawn opaque orange (0xFFFF9C00); other translated
                    // words are drawn white.
                    ssb.setSpan(new ForegroundColorSpan(0xFFFF9C00), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (transColor) {
                        final int wordStart = start;
                        final int wordEnd = end;
                        final String word = trans.getTranslation();
                        final String translation = data.getTranslation();
                        // Both end colours have alpha 00, so Integer.toHexString gives six digits.
                        // For example, 0x00FF9C00 becomes "ff9c00", and the prefix "#FF" makes it
                        // opaque orange, fading to "#FFffffff" white over 500 ms.
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0x00FF9C00, 0x00FFFFFF);
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                // When the entry's text ends with the translation, the word part
                                // and the translation part are coloured separately. The
                                // translation gets the "#88" alpha prefix, so it fades at part
                                // opacity. Each update sets new spans and pushes the builder back
                                // into txtOpion.
                                if (word.endsWith(translation)) {
                                    int colorWord = Color.parseColor("#FF" + Integer.toHexString((Integer)animator.getAnimatedValue()));
                                    ssb.setSpan(new ForegroundColorSpan(colorWord), wordStart, wordEnd - translation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int colorTrans = Color.parseColor("#88" + Integer.toHexString((Integer) animator.getAnimatedValue()));
                                    ssb.setSpan(new ForegroundColorSpan(colorTrans), wordEnd - translation.length(), wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    int colorWord = Color.parseColor("#FF" + Integer.toHexString((Integer)animator.getAnimatedValue()));
                                    ssb.setSpan(new ForegroundColorSpan(colorWord), wordStart, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                txtOpion.setText(ssb);
                            }
                        });
                        colorAnimation.setDuration(500);
                        colorAnimation.start();
                    }
                } else {
                    if (translateWordIds.contains(id)) {
                        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // For phrase entries, the trailing translation is set to 30 pixels; its
                        // length is taken from the word map's translation.
                        if (trans.getPhraseFlag() == 1)
                            ssb.setSpan(new AbsoluteSizeSpan(30), end - data.getTranslation().length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Shows the spans at once; the animation, if one was started, keeps resetting the same
        // builder afterwards.
        txtOpion.setText(ssb);
    }

    public TextView getTxt() {
        return this.txtOpion;
    }

    /**
     * Span laid over each known word. It draws no underline, and onClick does nothing, so taps
     * reach the owner only through onActionUp.
     */
    class AnswerClickableSpan extends TouchableSpan {
        private MudWordDTO wordData;

        public AnswerClickableSpan(){}

        public AnswerClickableSpan(MudWordDTO wordData) {
            this.wordData = wordData;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onActionUp(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press reports the word with passFlag false; the owner is expected to call
                    // refresh with it, which toggles the word.
                    if (cb != null) cb.wordsClickHandler(wordData, false);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release reports passFlag true only if the pressed word is the current
                    // selection. After a press has toggled the word off, selectedId is null and
                    // nothing is sent.
                    if (selectedId != null && selectedId.longValue() == wordData.getId().longValue()) {
                        if (cb != null) cb.wordsClickHandler(wordData, true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        }

    }

    /**
     * Owner hooks. wordsClickHandler receives the touched word and whether its release landed on
     * the selected word. optionClickHandler receives the whole option when the option image is
     * tapped.
     */
    public interface CallbackOption {
        void wordsClickHandler(IWord wordData, boolean passFlag);
        void optionClickHandler(MudOptionDTO option);
    }
}
