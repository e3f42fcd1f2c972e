/*
 * Builds one answer row for a reading question by inflating item_read_answer into itself and
 * taking the icon and text views as the first and second children of the layout's top view. One
 * constructor shows a plain orange help line with no icon. The other shows the answer text at a
 * position and marks it with a correct or wrong icon and colour by comparing that position with
 * the question's right and selected indexes.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.entity.server.read.QuestionGroupDTO;

public class ReadSimpleAnswer extends LinearLayout {

	/**
	 * The icon is made INVISIBLE rather than GONE, so it still takes up its space and the help
	 * text lines up with the answer rows.
	 */
	public ReadSimpleAnswer(Context context,String help) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, inflate attaches the layout and returns this, so the top view
		// must hold the ImageView first and the TextView second.
		LinearLayout mineView = (LinearLayout) layoutInflater.inflate(R.layout.item_read_answer, this);
		LinearLayout itemWrapper = (LinearLayout) mineView.getChildAt(0);
		ImageView ivIcon = (ImageView) itemWrapper.getChildAt(0);
		TextView tvAnswer = (TextView) itemWrapper.getChildAt(1);
		tvAnswer.setTextSize(18.0F);
		tvAnswer.setText(help);
		ivIcon.setVisibility(View.INVISIBLE);
		tvAnswer.setTextColor(0xFFFF9C00);
	}
	
	public ReadSimpleAnswer(Context context,QuestionGroupDTO.Question question,int position) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mineView = (LinearLayout) layoutInflater.inflate(R.layout.item_read_answer, this);
		LinearLayout itemWrapper = (LinearLayout) mineView.getChildAt(0);
		ImageView ivIcon = (ImageView) itemWrapper.getChildAt(0);
		TextView tvAnswer = (TextView) itemWrapper.getChildAt(1);
		tvAnswer.setTextSize(18.0F);
		// With no options the row stays empty and unmarked. Otherwise position indexes getAnswers,
		// so it must be below that list's size.
		if (question.getOpts().size() != 0) {
			String answerText = question.getAnswers().get(position);
			tvAnswer.setText(answerText);
			// With one right index, the right row is marked correct. Otherwise only the first
			// selected index is checked, so the selected list needs an entry here. A row that is
			// neither right nor selected hides its icon but keeps its space.
			if (question.getRightIndexs().size() == 1) {
				if (question.getRightIndexs().get(0) == position) {
					ivIcon.setImageResource(R.drawable.icon_read_correct);
					tvAnswer.setTextColor(0xFF2BAFA4);
				} else {
					if (question.getSelectedIndexs().get(0) == position) {
						ivIcon.setImageResource(R.drawable.icon_read_wrong);
						tvAnswer.setTextColor(0xFFF05656);
					} else {
						ivIcon.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Marks the row correct if position is among the right answers, in any order, and
				// wrong if it was selected and is not. An unmatched row keeps the layout's default
				// icon and stays visible.
				for (int i = 0; i < question.getRightIndexs().size(); i++) {
					if (question.getRightIndexs().get(i) == position) {
						ivIcon.setImageResource(R.drawable.icon_read_correct);
						tvAnswer.setTextColor(0xFF2BAFA4);
						break;
					}
					if (question.getSelectedIndexs().size() > i && question.getSelectedIndexs().get(i) == position
							&& !question.getRightIndexs().contains(position)) {
						ivIcon.setImageResource(R.drawable.icon_read_wrong);
						tvAnswer.setTextColor(0xFFF05656);
						break;
					}
				}
				// This second pass may overwrite the first and reaches selections past the end of
				// the right list. With right [0,2], selected [1,2,3] and position 3, the first
				// loop matches nothing, while here i=2 takes the else branch and marks row 3
				// wrong.
				for (int i = 0; i < question.getSelectedIndexs().size(); i++) {
					if (question.getRightIndexs().size() > i) {
						if (question.getRightIndexs().get(i) == position) {
							ivIcon.setImageResource(R.drawable.icon_read_correct);
							tvAnswer.setTextColor(0xFF2BAFA4);
							break;
						}
						if (question.getSelectedIndexs().size() > i && question.getSelectedIndexs().get(i) == position
								&& !question.getRightIndexs().contains(position)) {
							ivIcon.setImageResource(R.drawable.icon_read_wrong);
							tvAnswer.setTextColor(0xFFF05656);
							break;
						}
					} else {
						if (question.getSelectedIndexs().size() > i && question.getSelectedIndexs().get(i) == position
								&& !question.getRightIndexs().contains(position)) {
							ivIcon.setImageResource(R.drawable.icon_read_wrong);
							tvAnswer.setTextColor(0xFFF05656);
							break;
						}
					}
				}
			}
		}
	}
}
