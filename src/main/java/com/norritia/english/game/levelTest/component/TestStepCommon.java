/*
 * Shows one choice question from CacheLevelTest as a pager page, with one LevelTestOption row per
 * option, and writes the user's picks back into that question. Row taps come in through
 * callbackClick: plain options go to setAnswer and then refreshOptionIcon. Options with
 * sub-options open a DialogWheelFragment, and its submit marks the option, stores the chosen
 * sub-option index and appends that sub-option's text to the row.
 */
package com.norritia.english.game.levelTest.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.entity.Option;
import com.norritia.english.game.levelTest.entity.Question;
import com.norritia.english.view.component.wheel.DialogWheelFragment;

import java.util.List;

public class TestStepCommon extends BaseTestType {
	private View mainView;
	private LinearLayout llOptionContainer;
	private Question question;
	private String[] secondLevelSelections;
	private DialogWheelFragment dialogWheel;
	
	private int questionPosition;
	
	private LevelTestOption.CallbackClick callbackClick = new LevelTestOption.CallbackClick() {
		@Override
		public void refreshButton(int position) {
			setAnswer(position);
			refreshOptionIcon();
		}
		@Override
		public void showSecondLevelSelections(int position) {
			showDialogWheel(position);
		}
	};
	
	private DialogWheelFragment.CallBackDialogWheel callback = new DialogWheelFragment.CallBackDialogWheel() {
		@Override
		public void submit(int tag, String data) {
			// A sub-option picked for an option already chosen keeps it chosen (setAnswer would
			// toggle a multi-choice option off).
			if (!question.getAnswerIndexes().contains(tag)) {
				setAnswer(tag);
			}
			refreshOptionIcon();
			
			// tag is the option index passed to the wheel in showDialogWheel, and rows were added
			// in option order, so it also picks the row.
			LevelTestOption option = (LevelTestOption)llOptionContainer.getChildAt(tag);
			TextView tv = option.getText();
			String optionContent = question.getOptions().get(tag).getContent();
			tv.setText(optionContent +" "+ data);
			// The index is found by matching the picked text against the labels built in
			// showDialogWheel. With equal labels the first one wins, and text that matches none
			// stores nothing.
			for(int i=0;i<secondLevelSelections.length;i++){
				if(secondLevelSelections[i].equals(data)){
					question.getOptions().get(tag).setAnswerIndex(i);
					CacheLevelTest.getInstance().getQuestions().set(questionPosition, question);
					break;
				}
			}
			dialogWheel.dismiss();
		}
		
		@Override
		public void cancel() {
			dialogWheel.dismiss();
		}
	};
	
	/**
	 * For the system, which re-creates the step after a restart; the position comes back from the
	 * arguments.
	 */
	public TestStepCommon() {
	}
	
	/**
	 * The position also goes into the arguments because only they survive re-creation through the
	 * no-argument constructor; onCreateView reads it back from there.
	 */
	public TestStepCommon(int questionPosition) {
		this.questionPosition = questionPosition;
		Bundle args = new Bundle();
		args.putInt("quesitonPositon", questionPosition);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_level_test_base, (ViewGroup)getActivity().findViewById(R.id.vp), false);
		llOptionContainer = (LinearLayout) mainView.findViewById(R.id.llOptionContainer);
		questionPosition = getArguments().getInt("quesitonPositon");
		
		question = CacheLevelTest.getInstance().getQuestions().get(questionPosition);
		TextView questionContent = (TextView)mainView.findViewById(R.id.questionContent);
		questionContent.setText(question.getContent());
		
		for(int i=0;i<question.getOptions().size();i++){
			llOptionContainer.addView(new LevelTestOption(getActivity(),questionPosition,i,callbackClick));
		}
		
		return mainView;
	}
	
	/**
	 * A SINGLE question keeps only the latest index, and a MULTI question toggles it: indexes
	 * [0,2] and a tap on 2 give [0]. Other types change nothing but still write the question back
	 * to the cache.
	 */
	private void setAnswer(int optionIndex){
		if (question.getQuestionType() == Question.SINGLE) {
			question.getAnswerIndexes().clear();
			question.getAnswerIndexes().add(optionIndex);
		} else if (question.getQuestionType() == Question.MULTI) {
			if (question.getAnswerIndexes().contains(optionIndex)) {
				// The cast selects remove(Object), so the value is removed; remove(int) would drop
				// the element at that position instead.
				question.getAnswerIndexes().remove((Integer)optionIndex);
			} else {
				question.getAnswerIndexes().add(optionIndex);
			}
		}
		CacheLevelTest.getInstance().getQuestions().set(questionPosition, question);
	}
	
	private void refreshOptionIcon(){
		for (int i = 0; i < question.getOptions().size(); i++) {
			LevelTestOption option = (LevelTestOption) llOptionContainer.getChildAt(i);
			option.showSelectionIcon(question.getAnswerIndexes().contains(i));
			// Resetting every row to its bare option text clears any sub-option suffix that submit
			// appended earlier, and submit then rewrites only the chosen row.
			option.getText().setText(question.getOptions().get(i).getContent());
		}
	}

	private void showDialogWheel(int position){
		Option currentOption = question.getOptions().get(position);
		List<Option> secondLevelOptions = currentOption.getOptions();
		secondLevelSelections = new String[secondLevelOptions.size()];
		for(int i=0;i<secondLevelOptions.size();i++){
			secondLevelSelections[i] = secondLevelOptions.get(i).getContent();
		}
		// The first sub-option is the wheel's starting value. The list is non-empty here because
		// this method is reached only for options whose sub-option list is non-empty.
		dialogWheel = new DialogWheelFragment(position,callback,currentOption.getContent(),secondLevelSelections,secondLevelSelections[0]);
		dialogWheel.showDialog(getChildFragmentManager());
	}
	
}
