/*
 * Groups several question groups under one tip; the list starts empty and is returned directly, so
 * callers may add to it.
 */
package com.norritia.english.entity.server.read;

import java.util.ArrayList;
import java.util.List;

/**
 * 一部分题目
 */
public class QuestionGroupsDTO {
	private String tip;
	private List<QuestionGroupDTO> questionGroupDto = new ArrayList<QuestionGroupDTO>();

	public String getTip() {
		return tip;
	}

	public List<QuestionGroupDTO> getQuestionGroupDto() {
		return questionGroupDto;
	}
}
