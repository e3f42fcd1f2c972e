/*
 * A lazy singleton that plays one audio file at a time, since each play first stops and releases
 * the previous player. The listener is told when playback ends normally, and also when the start
 * fails, in which case the call is posted to the main thread.
 */
package com.norritia.english.support.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放一个声音文件, 同时只播放一个
 */
public class MediaPlayerMgr {

	public interface OnCompletionListener {
		void onCompletion();
	}

	private static MediaPlayerMgr instance;

	private MediaPlayer mediaPlayer;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static MediaPlayerMgr getInstance() {
		if (instance == null) {
			instance = new MediaPlayerMgr();
		}
		return instance;
	}

	public void playMp(String path) {
		playMp(path, null);
	}

	/**
	 * 播放结束或无法播放时通知 listener (与 MediaPlayer 出错时一样)
	 */
	public void playMp(String path, final OnCompletionListener listener) {
		stopMp();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (listener != null) {
						listener.onCompletion();
					}
				}
			});
			// prepare is synchronous, so the calling thread waits until the source is ready.
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			stopMp();
			if (listener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCompletion();
					}
				});
			}
		}
	}

	public void stopMp() {
		if (mediaPlayer != null) {
			try {
				// stop can throw in some player states. The error is ignored so that release still
				// runs.
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
