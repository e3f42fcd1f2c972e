/*
 * Shows two neighbouring options of a choice question in one row. The options come from the list
 * of the first question in the group addressed by the group and question positions. The options at
 * startIndex and startIndex + 1 fill the two text views. A touch listener tints an option while it
 * is pressed and turns the release into a click, and onClick reports the chosen option index to
 * OverseasCallBack together with the positions given at construction.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.QuestionGroupsDTO;
import com.norritia.english.support.utils.StringUtils;

import java.util.List;

public class ReadOverseasAnswerOption extends LinearLayout  implements
OnClickListener {
	private TextView option1;
	private TextView option2;
	private TextView optionTitle1;
	private TextView optionTitle2;
	private int qPosition;
	private int bPosition;
	private int startIndex;
	private int qGPosition;
	private ReadOverseasQuestionTest.OverseasCallBack callBack;


	public ReadOverseasAnswerOption(Context context, int questionGroupPosition,
			int questionPosition, int position, int startIndex, ReadOverseasQuestionTest.OverseasCallBack callBack) {
		super(context);
		this.callBack = callBack;
		qPosition = questionPosition;
		bPosition = position;
		qGPosition = questionGroupPosition;
		this.startIndex = startIndex;

		LinearLayout fl = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_read_overseas_option, this);

		optionTitle1 = (TextView) fl.findViewById(R.id.optionTitle1);
		// The letter titles stay hidden, though their text is still set below.
		optionTitle1.setVisibility(View.GONE);
		optionTitle2 = (TextView) fl.findViewById(R.id.optionTitle2);
		optionTitle2.setVisibility(View.GONE);
		option1 = (TextView) fl.findViewById(R.id.option1);
		option1.setOnClickListener(this);
		option2 = (TextView) fl.findViewById(R.id.option2);
		
		QuestionGroupsDTO questionGroupsDto = GlobalRes
				.getInstance().getBeans().getReadData()
				.getQuestionGroupsDto().get(qGPosition);

		QuestionGroupDTO questionGroupData = questionGroupsDto
				.getQuestionGroupDto().get(qPosition);
		// Options always come from question 0, whatever bPosition is.
		List<QuestionGroupDTO.Option> optionList = questionGroupData.getQuestions().get(0).getOpts();
		
		// With 5 options and startIndex 4, the row shows only option 4: the second view becomes
		// invisible but keeps its space, and it gets no click listener.
		if(startIndex+1 == optionList.size()){
			option2.setVisibility(View.INVISIBLE);
		}else{
			option2.setVisibility(View.VISIBLE);
			option2.setOnClickListener(this);
		}

		// With 5 options, startIndex 2 fills indexes 2 and 3; the bound stops at the list size.
		for (int i = startIndex; i < Math.min(startIndex + 2,
				optionList.size()); i++) {
			if (i == startIndex) {
				optionTitle1.setText(StringUtils.getLetterByIndex(i + 1));
				option1.setText(optionList.get(i).getContent());
			} else if (i == startIndex + 1) {
				optionTitle2.setText(StringUtils.getLetterByIndex(i + 1));
				option2.setText(optionList.get(i).getContent());
			}
		}
		
		resetScrollListener(option1);
		resetScrollListener(option2);
		
	}
	
	@SuppressLint("NewApi")
	private void resetScrollListener(final TextView option){
		option.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns true for every event, so the normal click path never runs.
				// Releasing calls callOnClick, which runs only a click listener that has been
				// registered.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					option.setTextColor(0xFF000000);
					v.callOnClick();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					option.setTextColor(0xFF489FEA);
				}
				return true;
			}
		});
		
	}
	
	

	@Override
	public void onClick(View v) {
		// option1 maps to startIndex and option2 to startIndex + 1; the title cases select the
		// same indexes.
		switch (v.getId()) {
		case R.id.optionTitle1:
			callBack.optionClicked(qGPosition, qPosition, bPosition, startIndex);
			break;
		case R.id.option1:
			callBack.optionClicked(qGPosition, qPosition, bPosition, startIndex);
			break;
		case R.id.optionTitle2:
			callBack.optionClicked(qGPosition, qPosition, bPosition, startIndex + 1);
			break;
		case R.id.option2:
			callBack.optionClicked(qGPosition, qPosition, bPosition, startIndex + 1);
			break;
		default:
			break;
		}
	}
	
}
