/*
 * Checks TranslationParser on text that marks words with [id] or [id-flag] codes and marks
 * underlines with ###. getTranslation() strips the codes and markers and records the index spans
 * of words and underlines. getTranslation(set) also inserts translations after the listed words
 * and moves the later indices to fit.
 */
package com.norritia.english.view.read.component;

import static org.junit.Assert.assertEquals;

import com.norritia.english.entity.server.read.IWord;
import com.norritia.english.entity.server.read.ReadWordData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TranslationParserTest {

	/**
	 * Builds a ReadWordData through Gson from a JSON string. The values are pasted in without
	 * escaping, so they must not contain quotes or backslashes.
	 */
	private static IWord word(long id, String word, String translation) {
		return new Gson().fromJson("{\"id\":" + id + ",\"word\":\"" + word + "\",\"translation\":\""
				+ translation + "\"}", ReadWordData.class);
	}

	/** Codes and ### go; spans cover the words; only flag-1 words of the set get their translation. */
	@Test
	public void parsesCodesUnderlinesAndTranslations() {
		Map<Long, IWord> words = new HashMap<Long, IWord>();
		words.put(1L, word(1, "Tom", "汤姆"));
		words.put(3L, word(3, "sea", "大海"));
		// Word 9 has no entry in the map, so "it" is never translated.
		TranslationParser tp = new TranslationParser("Tom[1] lives near the sea[3-2]. ###Read### it[9].", words);

		String plain = tp.getTranslation();
		assertEquals("Tom lives near the sea. Read it.", plain);
		// Spans end exclusively: "Tom" covers 0 to 3.
		assertEquals(0, tp.getTranslationList().get(0).getStartIndex());
		assertEquals(3, tp.getTranslationList().get(0).getEndIndex());
		// The code [3-2] gives "sea" a phrase flag of 2.
		assertEquals(plain.indexOf("sea"), tp.getTranslationList().get(1).getStartIndex());
		assertEquals(2, tp.getTranslationList().get(1).getPhraseFlag());
		assertEquals(plain.indexOf("Read"), tp.getUnderlines().get(0).getStartIndex());
		assertEquals(plain.indexOf("Read") + 4, tp.getUnderlines().get(0).getEndIndex());

		// Ids 1 and 3 are both in the set, yet only Tom gets its translation, because sea's flag
		// is 2. Tom's span grows to cover 汤姆 (0 to 5).
		String translated = tp.getTranslation(new HashSet<Long>(Arrays.asList(1L, 3L)));
		assertEquals("Tom汤姆 lives near the sea. Read it.", translated);
		assertEquals("Tom汤姆", translated.substring(tp.getTranslationList().get(0).getStartIndex(),
				tp.getTranslationList().get(0).getEndIndex()));
		// Inserting two characters before "sea" moves its span along, so slicing the translated
		// text still gives "sea".
		assertEquals("sea", translated.substring(tp.getTranslationList().get(1).getStartIndex(),
				tp.getTranslationList().get(1).getEndIndex()));
	}
}
