/*
 * Shows one choice of a multiple-choice question as text plus a state icon. A tap reports the
 * choice's index to the owner's callback, and the owner then sets the look through the four state
 * methods. With showHelp set, no tap listener is added, so the row is display only.
 */
package com.norritia.english.view.fbk.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.fbk.OptionDTO;

@SuppressLint("ViewConstructor")
public class OptionFBK extends LinearLayout implements View.OnClickListener {

	private TextView txt;
	private ImageView img;

	private OnSelected cb;
	private int index;

	public OptionFBK(Context context, OptionDTO dto, int index, OnSelected cb, boolean showHelp) {
		super(context);

		this.index = index;

		this.cb = cb;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.fbk_option_component, this);

		txt = (TextView) view.findViewById(R.id.txt);
		txt.setText(dto.getContent());

		img = (ImageView) view.findViewById(R.id.img);
		// Hidden until one of the state methods picks an icon.
		img.setVisibility(View.INVISIBLE);

		if (!showHelp) {
			setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		cb.onSelected(index);
	}

	/**
	 * Also used by QuestionFBK to color filled-in answers on review.
	 */
	public static int COLOR_RIGHT = 0xff2BAFA4;
	public static int COLOR_WRONG = 0xffF05656;

	public void onSelected() {
		img.setImageResource(R.drawable.item_answer_selected);
		img.setVisibility(View.VISIBLE);
	}

	public void onUnSelected() {
		img.setImageResource(R.drawable.item_answer);
		img.setVisibility(View.VISIBLE);
	}

	/**
	 * Right and wrong also color the text; selection changes only the icon.
	 */
	public void onRight() {
		img.setImageResource(R.drawable.icon_read_correct);
		txt.setTextColor(COLOR_RIGHT);
		img.setVisibility(View.VISIBLE);
	}

	public void onWrong() {
		img.setImageResource(R.drawable.icon_read_wrong);
		txt.setTextColor(COLOR_WRONG);
		img.setVisibility(View.VISIBLE);
	}

	public interface OnSelected {
		public void onSelected(int index);
	}
}
