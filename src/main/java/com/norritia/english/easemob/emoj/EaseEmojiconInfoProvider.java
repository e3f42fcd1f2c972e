/*
 * Supplies emoji details by identity code and a text-to-emoji mapping.
 */
package com.norritia.english.easemob.emoj;

import java.util.Map;

public interface EaseEmojiconInfoProvider {
    EaseEmojicon getEmojiconInfo(String emojiconIdentityCode);
    Map<String, Object> getTextEmojiconMapping();
}
