/*
 * Lazily builds one shared group of four emojis, em_1 to em_4, all using the same chat_emoji
 * drawable.
 */
package com.norritia.english.easemob.emoj;

import air.com.shuangge.phone.ShuangEnglish.R;

/**
 * 大表情 (em_1 .. em_4)
 */
public class EmojiconExampleGroupDatas {

	private static EaseEmojiconGroupEntity data;

	public static EaseEmojiconGroupEntity getData() {
		if (data == null) {
			data = new EaseEmojiconGroupEntity();
			String[] names = { "微笑", "大笑", "难过", "再见" };
			for (int i = 0; i < names.length; i++) {
				// Codes count from 1, so index 0 gives em_1.
				data.getEmojiconList().add(new EaseEmojicon("em_" + (i + 1), names[i], R.drawable.chat_emoji));
			}
		}
		return data;
	}
}
