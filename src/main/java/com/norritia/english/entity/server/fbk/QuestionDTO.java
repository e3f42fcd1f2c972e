/*
 * Holds one question with its options, hint, type and the user's answer, and also serves as a
 * BaseEntity. Parcel output carries only version and userAnswer, so any other field is left out
 * when the object is written through writeToParcel. Fields start at Java defaults except
 * optionDtos, which begins as an empty list.
 */
package com.norritia.english.entity.server.fbk;

import android.os.Parcel;

import com.norritia.english.support.database.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目: type 0 填空, 1 选择. 本地按 version 保存答案
 */
public class QuestionDTO extends BaseEntity {

	private long version;
	private String questionText;
	private String help;
	private int type;
	private List<OptionDTO> optionDtos = new ArrayList<OptionDTO>();
	private int rightIndex;
	private String userAnswer;
	private boolean right;

	/**
	 * Returns the object itself as its entity.
	 */
	@Override
	public BaseEntity getEntity() {
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// version is written before userAnswer, so code reading the parcel back must read a long
		// and then a string, in that order.
		dest.writeLong(version);
		dest.writeString(userAnswer);
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<OptionDTO> getOptionDtos() {
		return optionDtos;
	}

	public void setOptionDtos(List<OptionDTO> optionDtos) {
		this.optionDtos = optionDtos;
	}

	public int getRightIndex() {
		return rightIndex;
	}

	public void setRightIndex(int rightIndex) {
		this.rightIndex = rightIndex;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
