/*
 * Result for a course's reading list: title, image, summary text and the readings, held in a list
 * that starts empty.
 */
package com.norritia.english.entity.server.read;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的阅读列表（及概览）
 */
public class ReadInitResult extends RestResult {
	/** 没有（下一篇）阅读 */
	public static Long DEFAULT_READNO = -1L;

	private String title;
	private String img;
	private String content;
	private List<ReadListData> datas = new ArrayList<ReadListData>();

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public List<ReadListData> getDatas() {
		return datas;
	}
}
