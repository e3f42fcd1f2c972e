/*
 * Runs the picture-to-word step of the level test. initData builds one ordered list of the test's
 * words and one button per distinct spelling, then showWord and onClick step through the pictures.
 * Each tap on a word button moves on to the next picture, and a match with the current word raises
 * countCorrect and writes it to CacheLevelTest at once. After the last picture the screen opens
 * AtyLevelTestSimple with FINISH and closes itself.
 */
package com.norritia.english.game.levelTest;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.game.levelTest.entity.CacheLevelTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 分级测试的看图选词：每张图片选出它的单词，选对的个数记入 CacheLevelTest.countCorrect
 */
public class AtyLevelTestLLK extends AtyLevelTestBase implements View.OnClickListener {
	private ImageButton btnBack;
	private TextView txtProgress;
	private ImageView wordImg;
	private LinearLayout llWords;

	private List<ReadWordData> words;
	private int currentIndex = 0;
	/**
	 * Local tally, copied into CacheLevelTest on every correct answer.
	 */
	private int countCorrect = 0;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_level_test_llk);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txtProgress = (TextView) findViewById(R.id.txtProgress);
		wordImg = (ImageView) findViewById(R.id.wordImg);
		llWords = (LinearLayout) findViewById(R.id.llWords);

		// 图片按单词在测试题中的顺序出现，备选单词按字母顺序排列
		Map<Long, ReadWordData> wordMap = new TreeMap<Long, ReadWordData>(CacheLevelTest.getInstance().getWordMap());
		// The TreeMap copy orders words by ascending Long key, so keys 7, 3, 5 show pictures in
		// the order 3, 5, 7; words keeps that order for the whole screen.
		words = new ArrayList<ReadWordData>(wordMap.values());
		// A TreeSet drops repeated spellings and sorts by String order, which is case-sensitive,
		// so two words spelled the same share one button.
		TreeSet<String> names = new TreeSet<String>();
		for (ReadWordData word : words) {
			names.add(word.getWord());
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String name : names) {
			// Inflated with llWords as parent for its layout params but not attached, then added
			// by hand; the item layout's root must be a TextView for the cast.
			TextView tv = (TextView) inflater.inflate(R.layout.item_level_test_word, llWords, false);
			tv.setText(name);
			tv.setOnClickListener(this);
			llWords.addView(tv);
		}
		// Resets the shared counter so the count starts at 0 even if no answer is given.
		CacheLevelTest.getInstance().setCountCorrect(0);
		showWord();
	}

	private void showWord() {
		// Also covers an empty word map: with no words the screen goes straight to the finish
		// step.
		if (currentIndex >= words.size()) {
			AtyLevelTestSimple.startAty(this, AtyLevelTestSimple.FINISH);
			finish();
			return;
		}
		// Shows a 1-based position, so index 0 of 12 words reads 1/12.
		txtProgress.setText((currentIndex + 1) + "/" + words.size());
		GlobalRes.getInstance().displayBitmap(
				new GlobalRes.DisplayBitmapParam(words.get(currentIndex).getImgUrl(), wordImg));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			showDialog();
			return;
		}
		// Ignores taps that arrive after the index has passed the end, so words.get cannot go out
		// of range.
		if (currentIndex >= words.size()) {
			return;
		}
		// Exact string match between the button text and the current word; a wrong tap still
		// advances without changing the count.
		if (((TextView) v).getText().toString().equals(words.get(currentIndex).getWord())) {
			countCorrect++;
			CacheLevelTest.getInstance().setCountCorrect(countCorrect);
		}
		currentIndex++;
		showWord();
	}

	public static void startAty(Context context) {
		Intent i = new Intent(context, AtyLevelTestLLK.class);
		context.startActivity(i);
	}

}
