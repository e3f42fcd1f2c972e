/*
 * A word from the mud game behind the IWord interface. compareTo orders words by level and then by
 * id. getSoundLocalPath maps the sound URL under the mud folder as MudQuestionDTO does, and each
 * IWord member with no matching field returns null or 0.
 */
package com.norritia.english.game.mud.entity;

import android.text.TextUtils;

import com.norritia.english.cache.CacheDisk;
import com.norritia.english.entity.server.read.ExampleData;
import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.support.file.FileUtils;

import java.util.List;

/**
 * 梦界中的单词
 */
public class MudWordDTO implements IWord {

	private Long id;
	private String word;
	private String translation;
	/** 单词等级 0-9 */
	private int level = 0;
	/** 单词所在的问题id */
	private Long mudId;
	private String soundUrl;

	/**
	 * 先比等级，再比id，不同的单词不相等
	 */
	@Override
	public int compareTo(IWord another) {
		// Casts another to MudWordDTO, so comparing with any other IWord type throws
		// ClassCastException; level 3 against level 1 gives 2.
		int result = getLevel() - ((MudWordDTO) another).getLevel();
		if (result == 0) {
			// Equal levels fall back to the ids, so ids 5 and 9 give a negative result; a null id
			// on this side, or a null id passed to compareTo, throws NullPointerException.
			result = getId().compareTo(another.getId());
		}
		return result;
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	@Override
	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Long getMudId() {
		return mudId;
	}

	public void setMudId(Long mudId) {
		this.mudId = mudId;
	}

	@Override
	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	/**
	 * Empty string when soundUrl is empty, otherwise the mud path directly followed by the file
	 * name FileUtils takes from soundUrl.
	 */
	public String getSoundLocalPath() {
		return TextUtils.isEmpty(soundUrl) ? "" : CacheDisk.getMudPath() + FileUtils.getFileName(soundUrl);
	}

	/**
	 * From here on the IWord members have no field behind them and return null, or 0 for
	 * getFrequency, so callers get no phonograms, examples, graphics or image from a mud word.
	 */
	@Override
	public Long getUserNewWordNo() {
		return null;
	}

	@Override
	public int getFrequency() {
		return 0;
	}

	@Override
	public String getUkPhonogram() {
		return null;
	}

	@Override
	public String getUsaPhonogram() {
		return null;
	}

	@Override
	public String getTranslation2() {
		return null;
	}

	@Override
	public String getMnemonics() {
		return null;
	}

	@Override
	public List<ExampleData> exampleDataArr() {
		return null;
	}

	@Override
	public List<String> getGraphicArr() {
		return null;
	}

	@Override
	public String getImgUrl() {
		return null;
	}
}
