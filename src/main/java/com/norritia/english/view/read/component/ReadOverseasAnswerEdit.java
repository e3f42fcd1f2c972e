/*
 * Shows one lettered blank of a fill-in question as an input field, prefilled with any text the
 * user entered earlier for that blank in the global reading data. Pressing Enter on a hardware
 * keyboard, or the Done action on the soft keyboard, reports the typed text through finishTyped
 * along with the group, question and blank positions. Done also hides the soft keyboard first.
 */
package com.norritia.english.view.read.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.QuestionGroupsDTO;
import com.norritia.english.view.component.EditTextWidthTips;

public class ReadOverseasAnswerEdit extends LinearLayout {
	public interface CallbackAnswerFinish{
		public void afterCheck(boolean result);

		public void finishTyped(int questionGroupIndex, int questionIndex, int blankIndex,
				String fillContent);
	}
	
	private CallbackAnswerFinish callback;
	private EditTextWidthTips editAnswer;
	private ImageView answerIcon;
	private ImageView pencilIcon;
	private TextView answerTitle;
	private int qGPosition;
	private int qPosition;
	private int bPosition;

	public ReadOverseasAnswerEdit(Context context, int questionGroupPosition,
			int questionPosition, int blankPosition, CallbackAnswerFinish callbackAnswerFinish) {
		super(context);
		callback = callbackAnswerFinish;
		qGPosition = questionGroupPosition;
		qPosition = questionPosition;
		bPosition = blankPosition;

		LinearLayout fl = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_read_overseas_answer, this);

		// Blank 0 gives the title "A. ", and blank 2 gives "C. ".
		char c = (char) ('A' + blankPosition);
		answerTitle = (TextView) fl.findViewById(R.id.answerTitle);
		String h1Text = String.valueOf(c) + ". ";
		answerTitle.setText(h1Text);

		editAnswer = (EditTextWidthTips) fl.findViewById(R.id.editAnswer);
		editAnswer.setTextColor(0xFF489FEA);
		QuestionGroupsDTO questionGroupsDto = GlobalRes
				.getInstance().getBeans().getReadData()
				.getQuestionGroupsDto()
				.get(questionGroupPosition);

		QuestionGroupDTO questionGroupData = questionGroupsDto
				.getQuestionGroupDto().get(qPosition);
		// Only an empty question list is guarded; bPosition must still be a valid index into it.
		if (questionGroupData != null) {
			if(questionGroupData.getQuestions().size()>0){
				String userInputStr=questionGroupData.getQuestions().get(bPosition).getUserInputStr();
				editAnswer.setText(userInputStr);
			}
		}
		answerIcon = (ImageView) fl.findViewById(R.id.answerIcon);
		answerIcon.setVisibility(View.GONE);
		pencilIcon = (ImageView) fl.findViewById(R.id.pencilIcon);

		editAnswer.setHint("type in the  answer");
		editAnswer.setHintTextColor(0x33808080);
		
		editAnswer.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key code is checked, so the first Enter event, the key-down, reports
				// the text; removing the listener then stops the key-up and later Enters from
				// reporting again.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					callback.finishTyped(qGPosition,qPosition,bPosition, editAnswer.getText().toString());
					editAnswer.setOnKeyListener(null);
				}
				// Returning false lets the field handle the key as usual.
				return false;
			}
		});
		
		updateKeyboard();
	}

	private void updateKeyboard() {
		// Handles the soft keyboard's Done action. The keyboard is hidden before the text is
		// reported, and the hardware Enter listener is also dropped; this listener stays, so each
		// later Done reports again.
		editAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
                	
                	callback.finishTyped(qGPosition,qPosition,bPosition, editAnswer.getText().toString());
                	editAnswer.setOnKeyListener(null);

                }
				return false;
			}
		});
	}

	public EditText getEditView() {
		return editAnswer;
	}
}
