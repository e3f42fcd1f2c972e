/*
 * Parses reading text in which words are followed by bracketed numeric codes and spans are wrapped
 * in ### markers. The constructor scans the text once, character by character, pairing each code
 * with the word just before it. getTranslation then walks the regex matches, drops codes and
 * markers from the output, can insert a word's translation from wordMap after the word, and
 * records offsets into the returned string. The lists from getTranslationList and getUnderlines
 * belong to the parser, are empty until the first getTranslation call, and are cleared and
 * refilled on every call.
 */
package com.norritia.english.view.read.component;

import android.util.Log;

import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.view.read.ReadPattern;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationParser {
	private static final String UNDERLINE_CODE = "###";
	private static List<String> letters = new ArrayList<String>() {
		{
			char tmpUpChar = 'A', tmpLowChar = 'a';
			for (int i = 0; i < 26; i++) {
				add(String.valueOf(tmpUpChar++));
				add(String.valueOf(tmpLowChar++));
			}
		}
	};
	/**
	 * A word ends at any of these, after which a following code is no longer paired with it.
	 */
	private static Set<String> breakStrings = new HashSet<String>() {
		{
			add(",");
			add(".");
			add(" ");
		}
	};
	private String content;
	private List<TransWord> wordsList;
	private List<TransWord> translations;
	private List<Underline> underlines;
	private Map<Long, IWord> wordMap;

	public TranslationParser(String content, Map<Long, IWord> wordMap) {
		this.content = content;
		this.wordMap = wordMap;
		this.wordsList = new ArrayList<TransWord>();
		this.translations = new ArrayList<TransWord>();
		this.underlines = new ArrayList<Underline>();
		getCodeIds();
	}

	public List<TransWord> getTranslationList() {
		return translations;
	}

	public List<Underline> getUnderlines() {
		return this.underlines;
	}

	/**
	 * A state machine over single characters. It is idle until a letter starts a word. Inside a
	 * word, a break character ends it, and '[' followed by a digit switches to reading a code. At
	 * ']' the code and word become a TransWord and the state returns to idle. So "apple[12]"
	 * yields id 12 with "apple", but "apple [12]" yields nothing, because the space ends the word
	 * and '[' is ignored while idle.
	 */
	private List<Long> getCodeIds() {
		List<Long> keyIds = new ArrayList<Long>();
		Set<String> codeContainer = new HashSet<String>();
		for (int i = 0; i < 10; i++) {
			codeContainer.add(String.valueOf(i));
		}
		boolean isCode = false, isWord = false;
		StringBuffer sbWord = new StringBuffer(), sbCode = new StringBuffer();
		String[] sContent = content.split("");
		for (int i = 0; i < sContent.length; i++) {
			String s = sContent[i];
			if (isWord) {// 如果是读单词的状态
				if (breakStrings.contains(s)) {// 如果遇到了终止了，就停止单词的读取
					isWord = false;
				} else {
					if ("[".equals(sContent[i]) && i < sContent.length - 1 && codeContainer.contains(sContent[i + 1])) {
						isCode = true;
						isWord = false;
						sbCode = new StringBuffer();
					} else {
						sbWord = sbWord.append(sContent[i]);
					}
				}
			} else {
				if (isCode) {// 如果是读取code的状态
					if ("]".equals(sContent[i])) {
						Long id = formatCodePart("[" + sbCode.toString() + "]");
						keyIds.add(id);
						isCode = false;
						TransWord tw = new TransWord();
						tw.setId(id);
						tw.setTranslation(sbWord.toString());
						wordsList.add(tw);
					} else {
						sbCode.append(sContent[i]);
					}
				} else {
					if (letters.contains(s)) {
						isWord = true;
						isCode = false;
						sbWord = new StringBuffer();
						sbWord.append(s);
					}
				}// else_end
			}// if_word_end
		}
		return keyIds;
	}

	/**
	 * Keeps the text between the brackets and before any '-', so "[12-2]" gives 12. Non-numeric
	 * text makes Long.valueOf throw NumberFormatException.
	 */
	private Long formatCodePart(String code) {
		Long resId = null;
		if (code.indexOf("[") != -1) {
			String s = code.substring(code.indexOf("[") + 1, code.indexOf("]"));
			if (s.indexOf("-") != -1) {
				s = s.split("-")[0];
			}
			Log.d("code:", s);
			resId = Long.valueOf(s);
		}
		return resId;
	}

	public String getTranslation() {
		return getTranslation(new HashSet<Long>());
	}

	/**
	 * The count-th code match is paired with the count-th entry collected by getCodeIds, so both
	 * scans must see codes in the same number and order. A match past the end of wordsList makes
	 * translations.get throw.
	 */
	public String getTranslation(Set<Long> translateWordIds) {
		translations.clear();
		underlines.clear();
		translations.addAll(wordsList);
		Pattern pattern = Pattern.compile(ReadPattern.PATTERN_CODE_PART2);
		Matcher matcher = pattern.matcher(content);
		int index = 0;
		StringBuffer buffer = new StringBuffer();
		int count = 0;
		int underlineStartIndex = -1;
		while (matcher.find()/* 根据其他标注从之前的位置开始继续往下找 */) {
			// Markers pair up: the first records the current output length as a start, the next
			// closes the span, and neither marker is copied. "a###bc###d" returns "abcd" with
			// Underline(1, 3), and an unpaired last marker adds nothing.
			if (UNDERLINE_CODE.equals(matcher.group())) {
				buffer.append(content.substring(index, matcher.start()));
				if (underlineStartIndex == -1) {
					underlineStartIndex = buffer.length();
				} else {
					int underlineEndIndex = buffer.length();
					underlines.add(new Underline(underlineStartIndex, underlineEndIndex));
					underlineStartIndex = -1;
				}
				index = matcher.end();
			} else {
				Integer phraseFlag = 1;
				String str = matcher.group();
				// A code reads as id-flag, so "12-2" sets flag 2 and id 12; a code without '-'
				// keeps flag 1.
				str = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
				if (str.indexOf("-") != -1) {
					String[] strs = str.split("-");
					phraseFlag = Integer.parseInt(strs[1]);
					str = strs[0];
				}
				Long resId = Long.valueOf(str);
				buffer.append(content.substring(index, matcher.start()));
				index = matcher.end();
				// Ids missing from wordMap keep their wordsList entry, with zero offsets, but
				// still advance count.
				if (phraseFlag != null && wordMap.get(resId) != null) {
					IWord wordData = wordMap.get(resId);
					TransWord tw = new TransWord();
					tw.setId(resId);
					tw.setTranslation(translations.get(count).getTranslation());
					if (translateWordIds.contains(resId) && phraseFlag == 1) {// 如果是单横线。则认为需要将翻译部分也要显示出来
						buffer.append(wordData.getTranslation());
						tw.setTranslation(translations.get(count).getTranslation() + wordData.getTranslation());
					}
					tw.setPhraseFlag(phraseFlag);
					tw.setEndIndex(buffer.length());
					// The end is the output length, exclusive, and the start lies one translation
					// length earlier. Take "apple[12] x" with id 12 requested and map translation
					// "(fruit)": the output is "apple(fruit) x" and the span is 0 to 12. Without
					// the request, the span is 0 to 5, over "apple".
					tw.setStartIndex(buffer.length() - tw.getTranslation().length());
					translations.set(count, tw);
				}// if_end
				count++;
			}// if_[]_end
		}// while_end
		if (content.length() > index)
			buffer.append(content.substring(index));
		return buffer.toString();
	}

	/**
	 * The offsets point into the string from getTranslation, with the end exclusive.
	 */
	public class TransWord {
		private Long id;
		private String translation;
		int startIndex;
		int endIndex;
		int phraseFlag = 1;

		public int getPhraseFlag() {
			return phraseFlag;
		}

		public void setPhraseFlag(int phraseFlag) {
			this.phraseFlag = phraseFlag;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}

		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getTranslation() {
			return translation;
		}

		public void setTranslation(String translation) {
			this.translation = translation;
		}

		@Override
		public String toString() {
			return this.translation;
		}
	}

	/**
	 * The span between a pair of ### markers in the string from getTranslation, with the end
	 * exclusive.
	 */
	public class Underline {
		int startIndex;
		int endIndex;

		public Underline() {

		}

		public Underline(int start, int end) {
			this.startIndex = start;
			this.endIndex = end;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}

		public void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}
	}
}
