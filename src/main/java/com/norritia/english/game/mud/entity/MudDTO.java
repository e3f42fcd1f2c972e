/*
 * Holds one mud entry from MudResult: display mode, title, background and sound fields, its words
 * keyed by id, its questions as both a list and an id map, and the words clicked in the current
 * run. compareTo sorts entries by level and then by sortNo. getLocalPath maps a resource path into
 * the mud cache directory.
 */
package com.norritia.english.game.mud.entity;

import android.text.TextUtils;

import com.norritia.english.cache.CacheDisk;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.support.file.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MudDTO implements Comparable<MudDTO> {

	private int id = 0;
	private String title;
	private String bg;
	private String bgSound;
	private Double sortNo = 0d;
	private Integer level = 0;
	private Map<Long, MudWordDTO> wordMap = new HashMap<Long, MudWordDTO>();
	private List<MudQuestionDTO> questions = new ArrayList<MudQuestionDTO>();
	/**
	 * The setters don't keep questions and questionMap in step, so code that fills one must fill
	 * the other.
	 */
	private Map<Long, MudQuestionDTO> questionMap= new HashMap<Long, MudQuestionDTO>();
	private MudDisplayMode displayMode;
	private String listBg;
	private String loaddingBg;
	
	/**
	 * A TreeSet made without a comparator orders and deduplicates by the words' own compareTo. The
	 * getter returns this same set, which TaskReqMudAddWord reads from the first entry.
	 */
	private TreeSet<IWord> clickedWords  = new TreeSet<IWord>();// 点击的单词

	public MudDisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(MudDisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public enum MudDisplayMode {

		illustration("插图"), background("背景");

		private String type;

		private MudDisplayMode(String type) {
			this.type = type;
		}
		@Override
		public String toString() {
			return type;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBgUrl() {
		return bg;
	}

	public void setBgUrl(String bgUrl) {
		this.bg = bgUrl;
	}

	public Map<Long, MudWordDTO> getWordMap() {
		return wordMap;
	}

	public void setWordMap(Map<Long, MudWordDTO> wordMap) {
		this.wordMap = wordMap;
	}

	public List<MudQuestionDTO> getQuestions() {
		return questions;
	}

	public void setQuestions(List<MudQuestionDTO> questions) {
		this.questions = questions;
	}

	public Map<Long, MudQuestionDTO> getQuestionMap() {
		return questionMap;
	}

	public void setQuestionMap(Map<Long, MudQuestionDTO> questionMap) {
		this.questionMap = questionMap;
	}

	
	/**
	 * 本次迷宫 点击的单词
	 * @return the clickedWords
	 */
	public TreeSet<IWord> getClickedWords() {
		return clickedWords;
	}

	/**
	 * 本次迷宫 点击的单词
	 * @param clickedWords the clickedWords to set
	 */
	public void setClickedWords(TreeSet<IWord> clickedWords) {
		this.clickedWords = clickedWords;
	}


	/**
	 * 获取本地路径
	 * @param path
	 * @return
	 */
	public String getLocalPath(String path) {
		// A null or empty path gives null. Otherwise the mud cache directory string is followed
		// directly by the file name that FileUtils takes from path, with no separator added here.
		return TextUtils.isEmpty(path) ? null : new StringBuilder(
				String.valueOf(CacheDisk.getMudPath())).append(FileUtils.getFileName(path))
				.toString();
	}

	
	public String getListBg() {
		return listBg;
	}

	public void setListBg(String listBg) {
		this.listBg = listBg;
	}

	public String getLoaddingBg() {
		return loaddingBg;
	}

	public void setLoaddingBg(String loaddingBg) {
		this.loaddingBg = loaddingBg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBgSound() {
		return bgSound;
	}

	public void setBgSound(String bgSound) {
		this.bgSound = bgSound;
	}

	public Double getSortNo() {
		return sortNo;
	}

	public void setSortNo(Double sortNo) {
		this.sortNo = sortNo;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@Override
	public int compareTo(MudDTO another) {
		// Level decides first, so level 1 sorts before level 2 whatever the sortNo. Only equal
		// levels fall back to sortNo, so level 1 with 2.5 sorts after level 1 with 1.0.
		int result = getLevel().compareTo(another.getLevel());
		if (result == 0) {
			 result = getSortNo().compareTo(another.getSortNo());
		}
		return result;
	}
}
