/*
 * Question view over ReadQuestionTest with two constructors: one wraps a bare tip in a Question
 * built by tipOnly at position 0, and the other passes a full question through unchanged.
 */
package com.norritia.english.view.read.component;

import android.content.Context;

import com.norritia.english.entity.server.read.QuestionGroupDTO;

/**
 * 题目（ReadQuestionTest），另可只显示一段提示
 */
public class ReadQuestion extends ReadQuestionTest {

	public ReadQuestion(Context context, String tip, ReadAnswer.CallbackClick callbackClick) {
		super(context, 0, QuestionGroupDTO.Question.tipOnly(tip), callbackClick);
	}

	public ReadQuestion(Context context, int questionPosition, QuestionGroupDTO.Question readQuestionData,
			ReadAnswer.CallbackClick callbackClick) {
		super(context, questionPosition, readQuestionData, callbackClick);
	}
}
