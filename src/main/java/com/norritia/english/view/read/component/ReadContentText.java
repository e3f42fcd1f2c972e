/*
 * Stacks an optional picture above a padded white text box that shows question content. The image
 * starts hidden and becomes visible only when setUrl gets a non-empty URL, which passes loading to
 * GlobalRes; text goes straight to the inner TextView.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.cache.GlobalRes.DisplayBitmapParam;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.ViewUtils;

/**
 * 题目
 */
public class ReadContentText extends LinearLayout {
	private ImageView img;
	private TextView txt;
	
	public ReadContentText(Context context) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		// 15 dp, the padding on all four sides of the text.
		final int dp15= DensityUtils.dip2px(getContext(), 15);
		
		img=new ImageView(getContext());
		addView(img);
		// Full width, wrapped height, with all margins zero.
		LinearLayout.LayoutParams lp=ViewUtils.setLinearMargins(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Stays hidden until setUrl receives a URL; an empty or null URL leaves the image as it
		// is.
		img.setVisibility(View.GONE);
		
		txt = new TextView(context);
		txt.setBackgroundResource(R.drawable.bg_read_content);
		// Setting the colour after the resource leaves a plain white background behind the text.
		txt.setBackgroundColor(Color.WHITE);
		txt.setPadding(dp15,dp15, dp15, dp15);
		
		addView(txt);
		
		lp=ViewUtils.setLinearMargins(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
		txt.setLayoutParams(lp);
	}
	
	public void setText(String str){
		txt.setText(str);
	}
	public void setText(CharSequence charSequence){
		txt.setText(charSequence);
	}
	
	public void setUrl(String url){
		if(TextUtils.isEmpty(url)==false){
			img.setVisibility(View.VISIBLE);
			GlobalRes.getInstance().displayBitmap(new DisplayBitmapParam(url, img));
		}
	}
	
	/**
	 * Exposes the inner TextView for callers that need to style it directly or attach listeners.
	 */
	public TextView getTxt(){
		return txt;
	}
}
