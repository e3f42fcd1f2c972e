/*
 * Builds the view for one question group: a tip line, one QuestionFBK row per question, and an
 * optional image, video or audio player chosen by the suffix of the group's URL. A player's
 * controller appears only once two things hold: the page has been started through start(), and the
 * media has reported that it is prepared. Both paths call show(), so whichever happens second
 * brings up the controls. stop() clears the start flag, pauses the players and hides their
 * controllers.
 */
package com.norritia.english.view.fbk.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.entity.server.fbk.QuestionGroupDTO;

import java.util.ArrayList;
import java.util.List;

//问题组
public class QuestionGroupFBK extends LinearLayout {
	/**
	 * The URL can end in only one of the checked suffixes, so these lists hold at most one player
	 * and its matching controller.
	 */
	private List<VideoView> vvs = new ArrayList<VideoView>();
	private List<MediaController> mcs = new ArrayList<MediaController>();
	/**
	 * Set by start() and cleared by stop(); it gates show() so a prepared player does not bring up
	 * its controls on a page that is not current.
	 */
	private boolean canShow = false;
	/**
	 * Set to true when any player finishes preparing and never reset afterwards.
	 */
	private boolean isActive ; 

    public QuestionGroupFBK(final Context context, QuestionGroupDTO dto, boolean showHelp) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.fbk_question_group_component, this);
        
        TextView txt=(TextView) view.findViewById(R.id.txt);
        txt.setText(dto.getTip());
        
        LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
        
        List<QuestionDTO> dtos= dto.getQuestionDtos();
        for (QuestionDTO q : dtos) {
			QuestionFBK qf = new QuestionFBK(context, q, showHelp);
			ll.addView(qf);
		}
        
        // The suffix test is case-insensitive, so "a.Mp4" selects video. A URL with any other
        // ending adds no media and leaves both lists empty.
        if (!TextUtils.isEmpty(dto.getUrl())) {
			//图片
			if ((dto.getUrl().toUpperCase().endsWith(".JPG") )
					|| (dto.getUrl().toUpperCase().endsWith(".PNG") )) {
				ImageView iv=(ImageView) view.findViewById(R.id.img);
				Glide.with(context).load(dto.getUrl()).into(iv);
				iv.setVisibility(View.VISIBLE);
			}
			//视频
			if (dto.getUrl().toUpperCase().endsWith(".MP4")){
				view.findViewById(R.id.fl1).setVisibility(View.VISIBLE);
				VideoView vv=(VideoView) view.findViewById(R.id.vv1);
				final View txt1=view.findViewById(R.id.txt1);
				// Preparing can finish before or after start(); calling show() here covers the
				// case where start() already ran, and the loading text is hidden either way.
				vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						isActive = true;
						show();
						txt1.setVisibility(View.GONE);
					}
				});
				
				MediaController mc = new MediaController(context);
				vv.setMediaController(mc);
				// A local file path, when present, is used instead of streaming from the URL.
				if (dto.getFilePath() != null) {
					vv.setVideoPath(dto.getFilePath());
				} else {
					vv.setVideoURI(Uri.parse(dto.getUrl()));
				}
				vv.requestFocus();
				vvs.add(vv);
				mcs.add(mc);
			}
			//音频
			if (dto.getUrl().toUpperCase().endsWith(".MP3")){
				view.findViewById(R.id.fl2).setVisibility(View.VISIBLE);
				VideoView vv=(VideoView) view.findViewById(R.id.vv2);
				final View txt2=view.findViewById(R.id.txt2);
				vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						isActive = true; 
						show();
						txt2.setVisibility(View.GONE);
					}
				});
				MediaController mc = new MediaController(context);
				vv.setMediaController(mc);
				if (dto.getFilePath() != null) {
					vv.setVideoPath(dto.getFilePath());
				} else {
					vv.setVideoURI(Uri.parse(dto.getUrl()));
				}
				vv.requestFocus();
				vvs.add(vv);
				mcs.add(mc);
			}
		}
	}
	/**
	 * The flag must be set before show(), which otherwise does nothing.
	 */
	public void start() {
		canShow = true; 
		show();
	}
	public void stop() {
		canShow = false; 
		hide();
	}
	private void show() {
		if (canShow) {
			for (MediaController mc : mcs) {
				if (isActive) {
					mc.show();
				} 
			} 
		}
	}
	/**
	 * Pausing and hiding ignore both flags, so stop() does nothing on a group with no media.
	 */
	private void hide() {
		for (VideoView vv : vvs) {
			vv.pause();
		} 
		for (MediaController mc : mcs) {
			mc.hide();
		} 
	}
	
}
