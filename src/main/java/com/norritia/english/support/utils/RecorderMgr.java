/*
 * Records microphone audio to one fixed 3GP file in the cache log directory and plays that file
 * back, using static state shared by every caller. startRecord creates or resets the single
 * recorder and starts it, and stopRecord or cancelRecord stops and frees it. startPlay and
 * stopPlay drive a separate player on the same file, and RecordPlayCallback reports a finished
 * recording or playback.
 */
package com.norritia.english.support.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.norritia.english.cache.CacheDisk;

import java.io.File;
import java.io.IOException;

public class RecorderMgr {
    
    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Every recording overwrites this one path, so startPlay always reads the latest recording.
     */
    private static String FileName = CacheDisk.CACHE_LOG_DIR + "/record.3gp";
	
    private static MediaPlayer mPlayer = null;
    private static MediaRecorder mRecorder = null;
    
    private static File soundFile;
    private static long startTime;
    private static long endTime;
    
    /**
     * Only logs when external storage is not mounted; a failed prepare or start is logged and
     * leaves startTime unchanged.
     */
    public static void startRecord(){
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		 if (mRecorder == null) {
    			 mRecorder = new MediaRecorder();
    		}else {
    			mRecorder.reset();
			}
    		 // A reset recorder is configured again, as a new one is.
    		 mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    		 mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    		 mRecorder.setOutputFile(FileName);
    		 mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            
            int amplitudes[] = new int[3];
            for (int i=0; i<3;i++){
            	amplitudes[i] = mRecorder.getMaxAmplitude();
            }
            
            try {
                //按照之前的配置准备录制
                mRecorder.prepare();
                //开始录制
                mRecorder.start();
                startTime = System.currentTimeMillis();
            } catch (IOException e) {
                Log.e(LOG_TAG, "prepare() failed");
            }catch (IllegalStateException e){
            	System.out.print(e.getMessage());
            }
        } else {
            Log.e(LOG_TAG, "SD卡不存在，请插入SD卡！");
        }
    }
	
    public static void stopRecord(RecordPlayCallback callback){
    	if (mRecorder != null) {
    		mRecorder.setOnErrorListener(null);
			mRecorder.setPreviewDisplay(null);
			try {
				mRecorder.stop();
				endTime = System.currentTimeMillis();
				// The callback fires only when more than 2 milliseconds passed since startTime.
				if(endTime-startTime>2){
					callback.refreshButton();
				}
			} catch (IllegalStateException e) {
				endTime = System.currentTimeMillis();
				if(endTime-startTime>2){
					callback.refreshButton();
				}
				// The recorder that failed to stop is dropped and replaced by a new instance,
				// which the release below then frees.
				mRecorder = null;
				mRecorder = new MediaRecorder();
			}catch (RuntimeException e) {
				System.out.print(e.getMessage());
			}
			// Leaves mRecorder null, so the next startRecord builds a fresh recorder.
			mRecorder.release();
			mRecorder = null;
		}
    }
    
    
    /**
     * Opens a new player on the recorded file each call; an IOException is only logged.
     */
    public static void startPlay(final RecordPlayCallback callback){
    	mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(FileName);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					callback.refreshButton();
					mp.stop();
				}
			});
        } catch (IOException e) {
            Log.e(LOG_TAG, "播放失败");
        }
    }
    
    /**
     * Must follow startPlay, since mPlayer is released without a null check.
     */
    public static void stopPlay(){
    	mPlayer.release();
        mPlayer = null;
    }
    
    /**
     * Like stopRecord but never notifies a callback, and it resets before releasing.
     */
    public static void cancelRecord(){
    	if (mRecorder != null) {
    		mRecorder.setOnErrorListener(null);
			mRecorder.setPreviewDisplay(null);
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				mRecorder = null;
				mRecorder = new MediaRecorder();
			}
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
    }
    
    public interface RecordPlayCallback{
    	void refreshButton();
    }
    
}
