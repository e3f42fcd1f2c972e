/*
 * Holds one example sentence and its translation, both read-only from outside.
 */
package com.norritia.english.entity.server.read;

/**
 * 单词的例句
 */
public class ExampleData {

	private String example;

	private String exampleTranslation;

	public String getExample() {
		return example;
	}

	public String getExampleTranslation() {
		return exampleTranslation;
	}
}
