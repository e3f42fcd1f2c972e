/*
 * Base fragment for lesson steps that builds a word's sound path, e.g. id 42 gives the word
 * directory plus "42.mp3".
 */
package com.norritia.english.view.read.fragment;

import android.support.v4.app.Fragment;

import com.norritia.english.cache.CacheDisk;

/**
 * 课程步骤的基类；这里只有单词声音的本地路径
 */
public abstract class BaseLessonType extends Fragment {

	public static String getSoundLocalPath(Long wordId) {
		return CacheDisk.getWordPath() + wordId + ".mp3";
	}
}
