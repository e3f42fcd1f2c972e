/*
 * Server result describing a holiday lesson: a title, a holiday type, a question category and a
 * list of question groups. Type defaults to summer, category to preview question and the list
 * starts empty, so a fresh instance returns none of these as null until a setter is given null.
 */
package com.norritia.english.entity.server.fbk;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

public class SealLessonResult extends RestResult {

	/**
	 * Each constant carries a Chinese label, and toString returns that label instead of the
	 * constant name.
	 */
	public enum SealLessonType {
		summer("暑假"),winter("寒假");
		
		private SealLessonType(String type){
			this.type = type;
		}
		
		String type;
		
		public String toString(){
			return type;
		}
	}
	/**
	 * Holds a label like SealLessonType but does not override toString, so printing it shows the
	 * constant name.
	 */
	public enum SealLessonCategory {
		previewQuestion("预习题"),reviewQuestion("复习题");
		
		private SealLessonCategory(String type){
			this.type = type;
		}
		
		String type;
	}
	private String title;
	private SealLessonType sealLessonType=SealLessonType.summer;
	private SealLessonCategory category=SealLessonCategory.previewQuestion;
	private List<QuestionGroupDTO> questionGroupDtos = new ArrayList<QuestionGroupDTO>();
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public SealLessonType getSealLessonType() {
		return sealLessonType;
	}
	public void setSealLessonType(SealLessonType sealLessonType) {
		this.sealLessonType = sealLessonType;
	}
	public List<QuestionGroupDTO> getQuestionGroupDtos() {
		return questionGroupDtos;
	}
	/**
	 * Replaces the list reference; the getter returns the held list itself, so edits by callers
	 * change this result.
	 */
	public void setQuestionGroupDtos(List<QuestionGroupDTO> questionGroupDtos) {
		this.questionGroupDtos = questionGroupDtos;
	}
	public SealLessonCategory getCategory() {
		return category;
	}
	public void setCategory(SealLessonCategory category) {
		this.category = category;
	}

}
