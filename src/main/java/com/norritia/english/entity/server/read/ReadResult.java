/*
 * Result for one reading: number, title, image, paragraphs, a map of words keyed by Long id, a
 * core-word list and question sections. Each collection starts empty instead of null.
 */
package com.norritia.english.entity.server.read;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一篇阅读：文章、单词、题目
 */
public class ReadResult extends RestResult {
	private Long readNo;
	private String title;
	private String img;
	private List<ReadContentData> contents = new ArrayList<ReadContentData>();
	/**
	 * Keys are Long, so lookups need a Long argument; an Integer key never matches.
	 */
	private Map<Long, ReadWordData> wordMap = new HashMap<Long, ReadWordData>();
	private List<ReadWordData> coreWords = new ArrayList<ReadWordData>();
	private List<QuestionGroupsDTO> questionGroupsDto = new ArrayList<QuestionGroupsDTO>();

	public Long getReadNo() {
		return readNo;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public List<ReadContentData> getContents() {
		return contents;
	}

	public Map<Long, ReadWordData> getWordMap() {
		return wordMap;
	}

	public List<ReadWordData> getCoreWords() {
		return coreWords;
	}

	public List<QuestionGroupsDTO> getQuestionGroupsDto() {
		return questionGroupsDto;
	}
}
