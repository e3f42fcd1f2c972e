/*
 * A lazy singleton around a two-stream SoundPool that plays short raw sounds. Each sound is loaded
 * on first request and played from the load-complete callback. pendingSample ties a load to its
 * playback, and stopSnd clears it so a sound still loading does not start.
 */
package com.norritia.english.support.utils;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.media.AudioManager;
import android.media.SoundPool;

import com.norritia.english.GlobalApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 短音效 (res/raw), 第一次播放时加载
 */
public class SoundPoolMgr {

	private static SoundPoolMgr instance;

	private final SoundPool soundPool;

	/** 资源id -> 加载后的音效id */
	private final Map<Integer, Integer> samples = new HashMap<Integer, Integer>();

	private int pendingSample;

	private int streamId;

	public static SoundPoolMgr getInstance() {
		if (instance == null) {
			instance = new SoundPoolMgr();
		}
		return instance;
	}

	private SoundPoolMgr() {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Plays only when the load succeeded and is still the latest request. An older
				// load that finishes later stays silent.
				if (status == 0 && sampleId == pendingSample) {
					streamId = pool.play(sampleId, 1, 1, 1, 0, 1);
				}
			}
		});
	}

	private void play(int resId) {
		stopSnd();
		Integer sampleId = samples.get(resId);
		if (sampleId == null) {
			pendingSample = soundPool.load(GlobalApp.getInstance(), resId, 1);
			samples.put(resId, pendingSample);
		} else {
			// Cleared so that a load still running for another sound does not start after this
			// one.
			pendingSample = 0;
			streamId = soundPool.play(sampleId, 1, 1, 1, 0, 1);
		}
	}

	/** 梦界引导: 题目 */
	public void playMudGuideQuestion() {
		play(R.raw.mud_guide_question);
	}

	/** 梦界引导: 第二段题目 */
	public void playMudGuideQuestion2() {
		play(R.raw.mud_guide_question2);
	}

	/** 梦界引导: 第一个选项 */
	public void playMudGuideOption1() {
		play(R.raw.mud_guide_option1);
	}

	public void stopSnd() {
		pendingSample = 0;
		if (streamId != 0) {
			soundPool.stop(streamId);
			streamId = 0;
		}
	}
}
