package com.norritia.english.view.read;

/**
 * 阅读文字标注的正则：单词后跟 [id] 或 [id-flag]，### 之间为下划线
 */
public class ReadPattern {
	/** 一个英文单词（可含 ' 和 -） */
	public static final String PATTERN_WORD_PART = "[A-Za-z]+(['-][A-Za-z]+)*";
	/** 单词编码 [12] 或 [12-2] */
	public static final String PATTERN_CODE_PART = "\\[\\d+(-\\d+)?\\]";
	/** 单词编码或下划线标记 */
	public static final String PATTERN_CODE_PART2 = "###|" + PATTERN_CODE_PART;
	/** 显示文字中的单词，及其后的中文翻译 */
	public static final String PATTERN_STRING = PATTERN_WORD_PART + "[\\u4e00-\\u9fa5；，、（）…]*";
	/** 单词后的中文翻译 */
	public static final String PATTERN_STRING_TRANSLATION = "[\\u4e00-\\u9fa5；，、（）…]+";
}
