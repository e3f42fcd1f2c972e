/*
 * Holds one answer option of a mud question: its text, the text and sound for after it is chosen,
 * a result value that defaults to 0, and the id of the question it leads to. The two local-path
 * methods map the sound names into subfolders of the mud cache.
 */
package com.norritia.english.game.mud.entity;

import android.text.TextUtils;

import com.norritia.english.cache.CacheDisk;
import com.norritia.english.support.file.FileUtils;

import java.io.File;

public class MudOptionDTO {

	private String content;//正常内容
	private String content2;
	private String resultContent;//选择后的结果内容
	
	private Long nextQuestionId;//由此选项生成的下个问题
	
	private String sound;
	private String resultSound;
	
	private Integer result = 0;
	
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getNextQuestionId() {
		return nextQuestionId;
	}
	public void setNextQuestionId(Long nextQuestionId) {
		this.nextQuestionId = nextQuestionId;
	}
	public String getResultContent() {
		return resultContent;
	}
	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}
	public String getSoundLocalPath() {
		// An empty or null sound gives an empty string, not null as in MudDTO.getLocalPath.
		// Otherwise the path is the mud cache directory, then option and a separator, then the
		// file name taken from sound.
		return TextUtils.isEmpty(sound) ? "" : new StringBuilder(
				String.valueOf(CacheDisk.getMudPath())).append("option").append(File.separator)
				.append(FileUtils.getFileName(sound)).toString();
	}
	public String getResultLocalPath() {
		return TextUtils.isEmpty(resultSound) ? "" : new StringBuilder(
				String.valueOf(CacheDisk.getMudPath())).append("result").append(File.separator)
				.append(FileUtils.getFileName(resultSound)).toString();
	}
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getContent2() {
		return content2;
	}
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	public String getResultSound() {
		return resultSound;
	}
	public void setResultSound(String resultSound) {
		this.resultSound = resultSound;
	}
}
