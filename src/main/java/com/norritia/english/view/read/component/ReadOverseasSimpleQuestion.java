/*
 * Shows the checked result of one fill-in-the-blank group as an optional bold tip plus the
 * question text. In that text, each blank is replaced by the learner's answer: green when it
 * equals the right option, otherwise red followed by the right option in brackets. The text is
 * split on ReadOverseasQuestionTest.BLANK, and every part and the tip go through TranslationParser
 * with a copy of the shared word map. In type 1 groups, every blank reads the first question's
 * selected and right index lists. In other types, blank i reads question i.
 */
package com.norritia.english.view.read.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.support.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看答案：一组填空题，空格里是所填的答案（对的绿色，错的红色并附正确答案）
 */
public class ReadOverseasSimpleQuestion extends LinearLayout {

	public ReadOverseasSimpleQuestion(Context context, QuestionGroupDTO group, String tip) {
		super(context);
		setOrientation(VERTICAL);
		int w = DensityUtils.dip2px(context, 10);
		setPadding(w, w, w, w);
		Map<Long, IWord> maps = new HashMap<Long, IWord>();
		maps.putAll(GlobalRes.getInstance().getBeans().getReadData().getWordMap());

		if (!TextUtils.isEmpty(tip)) {
			TextView txtTip = new TextView(context);
			txtTip.setTextSize(18);
			txtTip.setTextColor(Color.BLACK);
			txtTip.getPaint().setFakeBoldText(true);
			txtTip.setText(new TranslationParser(tip, maps).getTranslation());
			addView(txtTip);
		}

		String[] parts = String.valueOf(group.getQuestionText()).split(ReadOverseasQuestionTest.BLANK, -1);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < parts.length; i++) {
			ssb.append(new TranslationParser(parts[i], maps).getTranslation());
			if (i < parts.length - 1) {
				String answer;
				String right;
				if (group.getType() == 1) {
					QuestionGroupDTO.Question q = group.getQuestions().get(0);
					List<Integer> selected = q.getSelectedIndexs();
					// A missing or negative selection counts as unanswered: it becomes "", shows
					// "______", and is compared as an empty string.
					answer = selected.size() > i && selected.get(i) >= 0 ? optionText(q, selected.get(i)) : "";
					right = optionText(q, q.getRightIndexs().get(i));
				} else {
					QuestionGroupDTO.Question q = group.getQuestions().get(i);
					answer = q.getUserInputStr();
					// For typed answers, the right text is the option at the first right index,
					// taken whole without stripping any prefix.
					right = q.getOpts().get(q.getRightIndexs().get(0)).getContent();
				}
				int start = ssb.length();
				ssb.append((char) ('A' + i) + ". " + (TextUtils.isEmpty(answer) ? "______" : answer));
				// TextUtils.equals accepts nulls, so a null typed answer is simply unequal to a
				// non-null right text.
				if (TextUtils.equals(answer, right)) {
					ssb.setSpan(new ForegroundColorSpan(0xFF2BAFA4), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ssb.setSpan(new ForegroundColorSpan(0xFFF05656), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = ssb.length();
					// For example, answer "go" against right "went" gives "A. go" in red, then "
					// (went)" in green.
					ssb.append(" (" + right + ")");
					ssb.setSpan(new ForegroundColorSpan(0xFF2BAFA4), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		TextView txt = new TextView(context);
		txt.setTextSize(18);
		txt.setTextColor(Color.BLACK);
		txt.setText(ssb);
		addView(txt);
	}

	/** 选项去掉 "A." 之类的前缀 */
	private static String optionText(QuestionGroupDTO.Question q, int index) {
		// "B.apple" splits to ["B", "apple"] and returns "apple"; text without a dot comes back
		// whole, and with several dots only the last piece is returned.
		String[] arr = q.getOpts().get(index).getContent().split("\\.");
		return arr[arr.length - 1];
	}
}
