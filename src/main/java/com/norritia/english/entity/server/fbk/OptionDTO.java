/*
 * Mutable holder for one option's text, which callers may read or replace.
 */
package com.norritia.english.entity.server.fbk;

/**
 * 题目选项 (填空题的第一个选项为正确答案)
 */
public class OptionDTO {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
