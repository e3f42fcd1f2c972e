/*
 * Shows one reading-test question as a row of text views followed by one ReadAnswerTest per
 * option, with words in the question or tip text that can be tapped to show their translation. The
 * constructor splits off a numbering prefix, runs the text through TranslationParser against the
 * global word map, and builds spans over the result. Each tap on a word toggles its id in
 * translateWordIds, re-parses the tip and question with that set, and rebuilds their spans.
 * Because buildClickableSpan reads the shared simpleQuestion and prefix fields, simpleQuestion
 * must be set to the matching translation right before each call.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.support.utils.DensityUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadQuestionTest extends FrameLayout {
    private String prefix;
    private TextView question;
    private TextView tip;
    private LinearLayout ll;

    private TranslationParser tpQuestion;
    private TranslationParser tpTip;
    private String questionContent;
    private String simpleQuestion;
    private String tipContent;

    /**
     * Copied from the global not-passed words when built; taps add and remove words here, so the
     * global set itself is not changed by this view.
     */
    private Set<IWord> notPassWords;

    /**
     * Ids of words currently shown with their translation; passed to
     * TranslationParser.getTranslation on every rebuild.
     */
    private Set<Long> translateWordIds;

    /**
     * Id of the word tapped last to turn translation on, drawn in orange; null after a word is
     * toggled off.
     */
    private Long selectedId;


    public ReadQuestionTest(Context context, int questionPosition, QuestionGroupDTO.Question readQuestionData, ReadAnswerTest.CallbackClick callbackClick) {
        super(context);

        // A dot at index 0 to 2 is taken as numbering, so "12. Why" gives prefix "12." and content
        // " Why"; a dot at index 3 or later leaves the whole text as content.
        if (readQuestionData.getQuestion().indexOf(".") != -1 && readQuestionData.getQuestion().indexOf(".") < 3) {
            prefix = readQuestionData.getQuestion().substring(0, readQuestionData.getQuestion().indexOf(".") + 1);//1.
            questionContent = readQuestionData.getQuestion().substring(readQuestionData.getQuestion().indexOf(".") + 1, readQuestionData.getQuestion().length());
        } else {
            prefix = "";
            questionContent = readQuestionData.getQuestion();
        }
        // Drops all leading spaces and then adds back exactly one, so the text after the prefix
        // always starts with a single space.
        while (questionContent.indexOf(" ") == 0) {
            questionContent = questionContent.substring(1, questionContent.length());
        }

        questionContent = " " + questionContent;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.item_read_question, this);

        ll = (LinearLayout) view.findViewById(R.id.llContainer);
        // The layout is inflated into this view, so the container is cleared before the question,
        // tip and options are added.
        ll.removeAllViews();

        int w = DensityUtils.dip2px(getContext(), 10);
        this.setPadding(w, w, w, w);

        question = new TextView(context);
        question.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        question.setTextSize(18);
        question.setTag(questionPosition);

        question.setMovementMethod(LinkMovementMethod.getInstance());

        // Copy of the global word map handed to both parsers.
        Map<Long, IWord> maps = new HashMap<>();
        maps.putAll(GlobalRes.getInstance().getBeans().getReadData().getWordMap());
        notPassWords = new HashSet<>();
        notPassWords.addAll(GlobalRes.getInstance().getBeans().getNotPassWordsForRead());
        translateWordIds = new HashSet<>();

        if (!TextUtils.isEmpty(questionContent.trim())) {
            tpQuestion = new TranslationParser(questionContent, maps);

            // The prefixed translation is stored back on the question data as its simple form.
            simpleQuestion = tpQuestion.getTranslation();
            readQuestionData.setSimpleQuestion(prefix + simpleQuestion);

            buildClickableSpan(question, tpQuestion.getTranslationList());
        }


        if (!TextUtils.isEmpty(readQuestionData.getTip())) {
            tipContent = readQuestionData.getTip();

            tip = new TextView(context);
            tip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tip.setTextSize(18);
            tip.setText(readQuestionData.getTip());
            tip.setTextColor(Color.BLACK);
            tip.setMovementMethod(LinkMovementMethod.getInstance());
            tip.getPaint().setFakeBoldText(true);

            tpTip = new TranslationParser(tipContent, maps);

            // Overwrites the question translation, so from here the shared field holds the tip
            // text that the next call builds its spans from.
            simpleQuestion = tpTip.getTranslation();
            buildClickableSpan(tip, tpTip.getTranslationList());

            this.setPadding(w, w, w, 0);
            // When a tip exists only the tip text is shown; the question view is still added but
            // hidden.
            question.setVisibility(GONE);
        }

        // Later questions with a tip get no top padding, replacing the padding set above.
        if (questionPosition > 0 && !TextUtils.isEmpty(readQuestionData.getTip())) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            this.setLayoutParams(params);
            this.setPadding(w, 0, w, w);
        }

        // Tip and question go in before the answer rows, so the options always appear below the
        // text.
        buildView();

        if (readQuestionData.getOpts() != null) {
            for (int i = 0; i < readQuestionData.getOpts().size(); i++) {
                ll.addView(new ReadAnswerTest(context, readQuestionData.getOpts().get(i).getContent()
                        , readQuestionData, questionPosition, i, callbackClick));
            }
        }

    }

    private void buildView() {
        if (tip != null) ll.addView(tip);
        if (question != null) ll.addView(question);
    }

    public void buildClickableSpan(View v, List<TranslationParser.TransWord> translations) {
        // Span offsets from the parser count from the start of the translation, so each is moved
        // right by the prefix length; with prefix "3." a word at 4 to 9 is spanned at 6 to 11.
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + simpleQuestion);
        for (int i = 0; i < translations.size(); i++) {
            TranslationParser.TransWord trans = translations.get(i);

            int start = trans.getStartIndex() + prefix.length();
            int end = trans.getEndIndex() + prefix.length();
            Long id = trans.getId();
            // Words with id -1 or not in the global word map stay plain text with no tap handling.
            if (id != -1L) {
                ReadWordData data = GlobalRes.getInstance().getBeans().getReadData().getWordMap().get(id);
                if (data != null) {

                    ClickableSpan cs = new QuestionClickableSpan(data, v.getId());

                    ssb.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Only translated words get colour: orange for the one last tapped, teal for
                    // the others.
                    if (translateWordIds.contains(id)) {
                        if (selectedId != null && selectedId.longValue() == id.longValue()) {
                            ssb.setSpan(new ForegroundColorSpan(0xFFFF9C00), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else
                            ssb.setSpan(new ForegroundColorSpan(0xFF5CBCB3), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (trans.getPhraseFlag() == 1) {
                            // For a phrase the last part of the span, as long as the translation,
                            // is drawn at 24 px in grey; with end 20 and a translation of 3
                            // characters that is 17 to 20.
                            ssb.setSpan(new AbsoluteSizeSpan(24), end - data.getTranslation().length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.GRAY), end - data.getTranslation().length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

            }
        }
        TextView tv = (TextView) v;
        tv.setText(ssb);
    }

    class QuestionClickableSpan extends ClickableSpan {
        private int viewId;
        private ReadWordData wordData;

        public QuestionClickableSpan() {
        }

        public QuestionClickableSpan(ReadWordData wordData, int viewId) {
            this.wordData = wordData;
            this.viewId = viewId;
        }

        @Override
        public void onClick(View widget) {

            // Tapping a translated word hides its translation, drops it from the not-passed set
            // and clears the selection; tapping another word selects it and marks it as not
            // passed.
            if (translateWordIds.contains(wordData.getId())) {
                translateWordIds.remove(wordData.getId());

                if (notPassWords.contains(wordData)) notPassWords.remove(wordData);
                selectedId = null;
            } else {
                selectedId = wordData.getId();

                if (!notPassWords.contains(wordData)) notPassWords.add(wordData);
                translateWordIds.add(wordData.getId());
            }
            // The tip is rebuilt before the question, and simpleQuestion is reset for each so
            // every view gets its own text.
            if (!TextUtils.isEmpty(tipContent) && tpTip != null) {
                simpleQuestion = tpTip.getTranslation(translateWordIds);
                buildClickableSpan(tip, tpTip.getTranslationList());
            }
            if (tpQuestion != null) {
                simpleQuestion = tpQuestion.getTranslation(translateWordIds);
                buildClickableSpan(question, tpQuestion.getTranslationList());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Base colour is black when the recorded view id equals the tip's id and grey
            // otherwise; underlines are always turned off.
            if (tip != null && (viewId == tip.getId())) ds.setColor(Color.BLACK);
            else ds.setColor(Color.GRAY);
            ds.setUnderlineText(false);
        }
    }
}
