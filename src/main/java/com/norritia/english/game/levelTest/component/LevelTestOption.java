/*
 * Builds one answer row for a level-test question: it inflates the answer layout into itself,
 * reads the option from the shared CacheLevelTest question list by question position and option
 * index, and shows the option's text. A tap only reports the option index to CallbackClick, and
 * the owner shows or hides the selection icon through showSelectionIcon.
 */
package com.norritia.english.game.levelTest.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.entity.Option;
import com.norritia.english.game.levelTest.entity.Question;

public class LevelTestOption extends LinearLayout{
	private Option option;
	private ImageView iconSelected;
	private TextView optionContent;
	
	public interface CallbackClick {
		public void refreshButton(int position);
		public void showSecondLevelSelections(int position);
	}
	
	public LevelTestOption(Context context, final int questionPosition, final int optionIndex, final CallbackClick callbackClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_level_test_answer, this);
		Question question = CacheLevelTest.getInstance().getQuestions().get(questionPosition);
		option = question.getOptions().get(optionIndex);
		// Inflating with this as root attaches the layout to this view and returns this, so child
		// 0 is the layout's own root.
		LinearLayout answerLayout = (LinearLayout)itemView.getChildAt(0);
		iconSelected = (ImageView) answerLayout.findViewById(R.id.iconSelected);
		optionContent = (TextView) answerLayout.findViewById(R.id.optionContent);
		optionContent.setText(question.getOptions().get(optionIndex).getContent());
		answerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An option with a non-empty sub-option list goes to the second-level picker; any
				// other option is marked directly.
				if(option.getOptions()!=null && option.getOptions().size()>0){
					callbackClick.showSecondLevelSelections(optionIndex);
				}else{
					callbackClick.refreshButton(optionIndex);
				}
			}
		});
		
	}
	
	public void showSelectionIcon(boolean isShow){
		// INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
		// selection changes.
		iconSelected.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	}
	
	public TextView getText() {
		return optionContent;
	}

}
