/*
 * Downloads a word's sound file while an optional ProgressBar shows progress, and takes file names
 * from URLs.
 */
package com.norritia.english.support.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.norritia.english.network.read.TaskReqReadIWordRes;
import com.norritia.english.support.service.BaseTask;

public class SoundUtils {
	
	public static void loadIWordRes(final String path,String wordSoundUrl,final ProgressBar wordResProgress){
		/**
		 * iword的声音路径及存储路径并非一一对应
		 * 
		 * 仅在1秒内下载完成的情况下直接播放
		 */
		if(wordResProgress!=null){
			wordResProgress.setVisibility(View.VISIBLE);
		}
		// Start time for the one-second limit checked when the download finishes.
		final Long time = System.currentTimeMillis();
		
		new TaskReqReadIWordRes(0, new BaseTask.CallbackNoticeView<Integer,Boolean>() {
			@Override
			public void refreshView(int tag, Boolean result) {
				if(result){
					if(wordResProgress!=null){
						wordResProgress.setVisibility(View.GONE);
					}
					if(System.currentTimeMillis()-time<1000){
						MediaPlayerMgr.getInstance().playMp(path);
					}
				}else if(wordResProgress!=null){
					wordResProgress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onProgressUpdate(int tag, Integer[] values) {
				if(wordResProgress!=null){
					// The long cast avoids int overflow on large byte counts; 512 of 2048 with a
					// max of 100 gives 25.
					wordResProgress.setProgress((int) ((long) values[0] * wordResProgress.getMax() / values[1]));
				}
			}


		}, wordSoundUrl, path);
		
	}
	
	public static String getFileNameByUrl(String url){
		
		if(!TextUtils.isEmpty(url)){
			String[] segments = url.split("/");
			url = segments[segments.length-1];
		}
		
		return url;
		
		
	}
	
	
}
