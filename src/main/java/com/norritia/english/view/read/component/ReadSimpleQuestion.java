/*
 * Shows one multiple-choice question for review: its text, preferring getSimpleQuestion when that
 * is non-null, then one ReadSimpleAnswer per option in option order. The number argument becomes
 * the view's tag.
 */
package com.norritia.english.view.read.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.support.utils.DensityUtils;

/**
 * 查看答案：一道选择题及其选项的对错
 */
public class ReadSimpleQuestion extends LinearLayout {

	public ReadSimpleQuestion(Context context, int number, QuestionGroupDTO.Question question) {
		super(context);
		setOrientation(VERTICAL);
		setTag(number);
		int w = DensityUtils.dip2px(context, 10);
		setPadding(w, w, w, w);

		TextView txt = new TextView(context);
		txt.setTextSize(18);
		txt.setTextColor(Color.BLACK);
		txt.setText(question.getSimpleQuestion() != null ? question.getSimpleQuestion() : question.getQuestion());
		addView(txt);
		for (int i = 0; i < question.getOpts().size(); i++) {
			addView(new ReadSimpleAnswer(context, question, i));
		}
	}
}
