/*
 * Answer-option view that adds nothing to ReadAnswerTest; its single constructor passes all six
 * arguments unchanged to the parent.
 */
package com.norritia.english.view.read.component;

import android.content.Context;

import com.norritia.english.entity.server.read.QuestionGroupDTO;

/**
 * 答案选项（ReadAnswerTest）
 */
public class ReadAnswer extends ReadAnswerTest {

	public ReadAnswer(Context context, String answer, QuestionGroupDTO.Question readQuestionData,
			int questionPosition, int position, CallbackClick callbackClick) {
		super(context, answer, readQuestionData, questionPosition, position, callbackClick);
	}
}
