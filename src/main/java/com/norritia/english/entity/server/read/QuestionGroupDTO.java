/*
 * Models a reading test group: a type code, shared question text and its questions. Each question
 * holds options, right answers and the user's selected indexes, typed answers or input string.
 * Question and Option are static nested classes, so they can be created without an outer group.
 * All lists start empty, so a question with no options or answers iterates over nothing instead of
 * failing.
 */
package com.norritia.english.entity.server.read;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组题目。type：0 填写空格，1 选项填空，2 填空，3、4 选择题
 */
public class QuestionGroupDTO {
	private int type;
	private String questionText;
	private List<Question> questions = new ArrayList<Question>();

	public int getType() {
		return type;
	}

	public String getQuestionText() {
		return questionText;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public static class Question {
		/** 未作答的选项位置 */
		public static int DEFAULT = -1;

		private String question;
		private String simpleQuestion;
		private String tip;
		private List<Option> opts = new ArrayList<Option>();
		/** 正确选项序号（从0开始） */
		private List<Integer> rightIndexs = new ArrayList<Integer>();
		private List<Integer> selectedIndexs = new ArrayList<Integer>();
		private List<String> answers = new ArrayList<String>();
		private String userInputStr;

		/** 只有提示的一行 */
		public static Question tipOnly(String tip) {
			Question q = new Question();
			q.question = "";
			q.tip = tip;
			return q;
		}

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public String getSimpleQuestion() {
			return simpleQuestion;
		}

		public void setSimpleQuestion(String simpleQuestion) {
			this.simpleQuestion = simpleQuestion;
		}

		public String getTip() {
			return tip;
		}

		public List<Option> getOpts() {
			return opts;
		}

		public List<Integer> getRightIndexs() {
			return rightIndexs;
		}

		public List<Integer> getSelectedIndexs() {
			return selectedIndexs;
		}

		public List<String> getAnswers() {
			return answers;
		}

		public String getUserInputStr() {
			return userInputStr;
		}

		public void setUserInputStr(String userInputStr) {
			this.userInputStr = userInputStr;
		}
	}

	public static class Option {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
