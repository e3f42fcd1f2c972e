package com.norritia.english.view.read;

/**
 * 阅读内容中的标注: 单词后跟 [id] 或 [id-标记], ### 成对表示下划线
 */
public class ReadPattern {

	/** 一个英文单词 */
	public static final String PATTERN_WORD_PART = "[A-Za-z]+(?:'[A-Za-z]+)?";

	/** 单词的编码, 如 [12] 或 [12-1] */
	public static final String PATTERN_CODE_PART = "\\[\\d+(?:-\\d+)?\\]";

	/** 单词的编码或下划线标记 ### */
	public static final String PATTERN_CODE_PART2 = PATTERN_CODE_PART + "|###";

	/** 显示内容中单词后面加上的中文翻译 */
	public static final String PATTERN_STRING_TRANSLATION = "[\\u4e00-\\u9fa5\\u2026\\uff08\\uff09\\uff0c\\uff1b]+";

	/** 显示内容中的单词, 可能带着它的翻译 */
	public static final String PATTERN_STRING = PATTERN_WORD_PART + "(?:" + PATTERN_STRING_TRANSLATION + ")?";
}
