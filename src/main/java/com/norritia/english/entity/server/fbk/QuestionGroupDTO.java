/*
 * Groups questions under one tip and media address, with filePath for the media once it is stored
 * locally. questionDtos starts as an empty list, so callers can add to it without a null check
 * until a setter replaces it.
 */
package com.norritia.english.entity.server.fbk;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题组: 提示, 图片/音频/视频地址和一组题目
 */
public class QuestionGroupDTO {

	private String tip;
	private String url;
	/** 下载到本地的音频视频 */
	private String filePath;
	private List<QuestionDTO> questionDtos = new ArrayList<QuestionDTO>();

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public List<QuestionDTO> getQuestionDtos() {
		return questionDtos;
	}

	public void setQuestionDtos(List<QuestionDTO> questionDtos) {
		this.questionDtos = questionDtos;
	}
}
