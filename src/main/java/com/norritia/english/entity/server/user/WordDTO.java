/*
 * Read-only word card: word, phonetic, translation, example sentence and voice URL, all plain
 * strings that can be null.
 */
package com.norritia.english.entity.server.user;

/**
 * 闪记单词
 */
public class WordDTO {

	private String word;

	/** 音标 */
	private String phonetic;

	private String translation;

	/** 例句 */
	private String example;

	private String voiceUrl;

	public String getWord() {
		return word;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public String getTranslation() {
		return translation;
	}

	public String getExample() {
		return example;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}
}
