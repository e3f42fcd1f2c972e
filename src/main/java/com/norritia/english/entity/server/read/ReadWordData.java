/*
 * Holds one word met in a reading, with phonetics, translations, mnemonics, examples, graphics,
 * image and sound, exposed through the IWord overrides. String.valueOf treats a null id or word as
 * the text "null" instead of throwing.
 */
package com.norritia.english.entity.server.read;

import java.util.List;

/**
 * 阅读中的单词
 */
public class ReadWordData implements IWord {
	private Long id;
	private Long readNo;
	private Long userNewWordNo;
	private String word;
	private int frequency;
	private String ukPhonogram;
	private String usaPhonogram;
	private String translation;
	private String translation2;
	private String mnemonics;
	private List<ExampleData> exampleDataArr;
	private List<String> graphicArr;
	private String imgUrl;
	private String soundUrl;

	@Override
	public Long getId() {
		return id;
	}

	public Long getReadNo() {
		return readNo;
	}

	public void setReadNo(Long readNo) {
		this.readNo = readNo;
	}

	@Override
	public Long getUserNewWordNo() {
		return userNewWordNo;
	}

	@Override
	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	@Override
	public int getFrequency() {
		return frequency;
	}

	@Override
	public String getUkPhonogram() {
		return ukPhonogram;
	}

	@Override
	public String getUsaPhonogram() {
		return usaPhonogram;
	}

	@Override
	public String getTranslation() {
		return translation;
	}

	@Override
	public String getTranslation2() {
		return translation2;
	}

	@Override
	public String getMnemonics() {
		return mnemonics;
	}

	@Override
	public List<ExampleData> exampleDataArr() {
		return exampleDataArr;
	}

	@Override
	public List<String> getGraphicArr() {
		return graphicArr;
	}

	@Override
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String getSoundUrl() {
		return soundUrl;
	}

	/**
	 * Orders alphabetically by word alone, so two entries spelled alike but with different ids
	 * compare as 0 even though equals tells them apart.
	 */
	@Override
	public int compareTo(IWord another) {
		return String.valueOf(word).compareTo(String.valueOf(another.getWord()));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ReadWordData)) return false;
		ReadWordData w = (ReadWordData) o;
		// Both id and word must match, e.g. id 7 with word "cat" equals another id 7 "cat", and
		// two entries whose id and word are both null are equal too.
		return String.valueOf(id).equals(String.valueOf(w.id)) && String.valueOf(word).equals(String.valueOf(w.word));
	}

	@Override
	public int hashCode() {
		// Built from the same two strings as equals, so equal objects share a hash code.
		return String.valueOf(id).hashCode() * 31 + String.valueOf(word).hashCode();
	}
}
