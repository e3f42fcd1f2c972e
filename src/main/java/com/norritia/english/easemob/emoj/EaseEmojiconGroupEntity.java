/*
 * A group of emojis backed by a mutable list that starts empty. The setter replaces the list
 * reference rather than copying it.
 */
package com.norritia.english.easemob.emoj;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组表情
 */
public class EaseEmojiconGroupEntity {

	private List<EaseEmojicon> emojiconList = new ArrayList<EaseEmojicon>();

	public List<EaseEmojicon> getEmojiconList() {
		return emojiconList;
	}

	public void setEmojiconList(List<EaseEmojicon> emojiconList) {
		this.emojiconList = emojiconList;
	}
}
