/*
 * One question in the mud game: text, a translated version, options, an optional next question,
 * image and sound. getImgLocalPath and getSoundLocalPath turn the image and sound names into paths
 * under CacheDisk's mud folder.
 */
package com.norritia.english.game.mud.entity;

import android.text.TextUtils;

import com.norritia.english.cache.CacheDisk;
import com.norritia.english.support.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 梦界中的一个问题
 */
public class MudQuestionDTO {

	private Long id;
	/** 没有选项时，继续后的问题 */
	private Long nextQuestionId;
	private String content;
	/** 带翻译的显示内容 */
	private String content2;
	/**
	 * Starts as an empty list, so a question without options can be looped over; setOptions can
	 * still replace it with null.
	 */
	private List<MudOptionDTO> options = new ArrayList<MudOptionDTO>();
	private String img;
	private String sound;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNextQuestionId() {
		return nextQuestionId;
	}

	public void setNextQuestionId(Long nextQuestionId) {
		this.nextQuestionId = nextQuestionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public List<MudOptionDTO> getOptions() {
		return options;
	}

	public void setOptions(List<MudOptionDTO> options) {
		this.options = options;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	/**
	 * Empty string when no image is set; otherwise the plain concatenation of
	 * CacheDisk.getMudPath() and the file name FileUtils takes from img, with nothing inserted
	 * between them.
	 */
	public String getImgLocalPath() {
		return TextUtils.isEmpty(img) ? "" : CacheDisk.getMudPath() + FileUtils.getFileName(img);
	}

	/**
	 * Same rule as the image path, applied to sound.
	 */
	public String getSoundLocalPath() {
		return TextUtils.isEmpty(sound) ? "" : CacheDisk.getMudPath() + FileUtils.getFileName(sound);
	}
}
